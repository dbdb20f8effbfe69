/*
 * Declares a notification type named by an identifier string, with a list of
 * EsNotificationParameters, an editable flag and a category string; IEsNotificationTemplate refers
 * to it.
 */
package com.minetro.eservices.dao.entity.api;

import java.util.List;

public interface IEsNotificationType extends IEServicesEntity {

	public String getIdentifier();
	public void setIdentifier(String identifier);
	public List<EsNotificationParameters> getParameters();
	public void setParameters(List<EsNotificationParameters> parameters);
	public boolean isEditable();
	public void setEditable(boolean editable);
	public void setCategory(String category);
	public String getCategory();

}
