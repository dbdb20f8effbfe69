/*
 * Calendar entity holding an institution id, exId, an int timeGrid, a name, an online flag, and
 * lists of its appointment types and time slot groups.
 */
package com.minetro.eservices.dao.entity.api;

import java.util.List;

public interface IEsCalendar extends IEServicesEntity {

	public String getInstitutionCgUid();

	public void setInstitutionCgUid(String institutionCgUid);

	public String getExId();

	public void setExId(String exId);

	public int getTimeGrid();

	public void setTimeGrid(int timeGrid);

	public String getName();

	public void setName(String name);

	/**
	 * Appointment types point back here through getCalendar; nothing declared here says that
	 * setting one side updates the other.
	 */
	public void setAppointmentTypes(List<IEsAppointmentType> appointmentTypes);

	public List<IEsAppointmentType> getAppointmentTypes();

	public List<IEsTimeSlotGroup> getTimeSlotGroups();

	public void setTimeSlotGroups(List<IEsTimeSlotGroup> timeSlotGroups);

	public boolean isOnline();
	
	public void setOnline(boolean online);
}
