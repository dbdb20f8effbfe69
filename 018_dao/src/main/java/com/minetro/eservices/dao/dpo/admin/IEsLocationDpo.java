/*
 * Contract for a location made of an id string and a name; IEsAppointmentTypeAdminBTGDpo refers to
 * one of these as its location.
 */
package com.minetro.eservices.dao.dpo.admin;

import com.minetro.eservices.dao.dpo.IEsEntityRelatedDpo;

public interface IEsLocationDpo extends IEsEntityRelatedDpo {
	
	public String getExId();
	
	public void setExId(String _exId);
	
	public String getName();
	
	public void setName(String _name);
}
