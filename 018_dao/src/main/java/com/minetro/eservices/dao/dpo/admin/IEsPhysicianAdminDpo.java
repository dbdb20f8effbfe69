/*
 * Deprecated physician contract: an id and a name with a list of deprecated
 * IEsAppointmentTypeAdminDpo entries, which nests appointment types under the physician.
 */
package com.minetro.eservices.dao.dpo.admin;

import com.minetro.eservices.dao.dpo.IEsEntityRelatedDpo;

import java.util.List;

@Deprecated
public interface IEsPhysicianAdminDpo extends IEsEntityRelatedDpo
{	
	public String getExId();
	public void setExId(String physicianExId);

	public String getName();	
	public void setName(String physicianName);

	public List<IEsAppointmentTypeAdminDpo> getAppointmentTypes();	
	public void setAppointmentTypes(List<IEsAppointmentTypeAdminDpo> appointmentTypes);
}
