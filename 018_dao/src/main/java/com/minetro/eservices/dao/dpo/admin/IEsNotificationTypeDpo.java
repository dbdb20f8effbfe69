/*
 * Deprecated contract for a notification type: a string identifier, a list of
 * EsNotificationParameters and an editable flag; templates point to one of these through their
 * notification type.
 */
package com.minetro.eservices.dao.dpo.admin;

import com.minetro.eservices.dao.dpo.IEsEntityRelatedDpo;
import com.minetro.eservices.dao.entity.api.EsNotificationParameters;

import java.util.List;

@Deprecated
public interface IEsNotificationTypeDpo extends IEsEntityRelatedDpo
{
	public String getIdentifier();
	public void setIdentifier(String identifier);

	public List<EsNotificationParameters> getParameters();
	public void setParameters(List<EsNotificationParameters> value);

	public boolean isEditable();
	public void setEditable(boolean value);
}
