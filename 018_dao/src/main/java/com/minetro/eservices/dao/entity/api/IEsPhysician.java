package com.minetro.eservices.dao.entity.api;

import java.util.List;

/**
 * Declares a physician with the same institution UID, external id, name and appointment type list
 * as IEsLocation, plus a flag for suspended video appointments.
 */
public interface IEsPhysician extends IEServicesEntity {

	public String getInstitutionCgUid();

	public void setInstitutionCgUid(String institutionCgUid);

	public String getExId();

	public void setExId(String exId);

	public String getName();

	public void setName(String name);

	public List<IEsAppointmentType> getAppointmentTypes();

	public void setAppointmentTypes(List<IEsAppointmentType> types);

	/**
	 * This boolean getter uses the get prefix rather than is, so callers and any lookup by
	 * property name must use this exact name.
	 */
	public boolean getVideoAppointmentSuspended();
	
	public void setVideoAppointmentSuspended(boolean videoAppointmentTypesSuspended);

}
