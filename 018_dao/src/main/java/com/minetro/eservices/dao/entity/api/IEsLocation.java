package com.minetro.eservices.dao.entity.api;

import java.util.List;

/**
 * Declares a location that belongs to an institution by UID string and has an external id, a name
 * and a list of IEsAppointmentType; IEsPhysician declares the same shape.
 */
public interface IEsLocation extends IEServicesEntity {

	public String getInstitutionCgUid();

	public void setInstitutionCgUid(String institutionCgUid);

	public String getExId();

	public void setExId(String exId);

	public String getName();

	public void setName(String name);

	public List<IEsAppointmentType> getAppointmentTypes();

	public void setAppointmentTypes(List<IEsAppointmentType> types);

}
