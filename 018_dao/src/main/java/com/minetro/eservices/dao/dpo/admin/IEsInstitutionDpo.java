/*
 * Deprecated minimal institution contract: a name and a cgUid, each with a getter and a setter.
 */
package com.minetro.eservices.dao.dpo.admin;

import com.minetro.eservices.dao.dpo.IEsEntityRelatedDpo;

@Deprecated
public interface IEsInstitutionDpo extends IEsEntityRelatedDpo
{	
	public String getName();
	public String getCgUid();
	
	public void setCgUid(String cgUid);
	public void setName(String name);	
}
