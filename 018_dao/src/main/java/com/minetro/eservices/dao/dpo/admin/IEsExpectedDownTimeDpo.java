/*
 * Deprecated event contract that adds a message string to what IEsEventDpo provides.
 */
package com.minetro.eservices.dao.dpo.admin;

import com.minetro.eservices.dao.dpo.IEsEventDpo;

@Deprecated
public interface IEsExpectedDownTimeDpo extends IEsEventDpo
{
	public String getMessage();
	public void setMessage(String message);
}
