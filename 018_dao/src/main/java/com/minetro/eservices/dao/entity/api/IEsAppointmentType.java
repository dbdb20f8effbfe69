/*
 * Appointment type entity that links a calendar, location and physician with its bookable time
 * groups and complex bookable times. It also holds duration, colour, proposal and disable
 * settings. Links run both ways: IEsCalendar lists its appointment types, and each bookable time
 * group points back to its type. Nothing declared here keeps the two sides in step.
 */
package com.minetro.eservices.dao.entity.api;

import java.util.Collection;
import java.util.List;

public interface IEsAppointmentType extends IEServicesEntity {

	public String getExId();

	public void setExId(String exId);

	public int getTimeDuration();

	public void setTimeDuration(int timeDuration);

	public String getName();

	public void setName(String name);

	public List<IEsBookableTimeGroup> getBookableTimeGroups();

	public void setBookableTimeGroups(List<IEsBookableTimeGroup> bookableTimeGroups);

	public Collection<IEsAbstractComplexBookableTime> getComplexBookableTimes();

	public void setComplexBookableTimes(Collection<IEsAbstractComplexBookableTime> complexBookableTimes);

	public IEsCalendar getCalendar();

	public void setCalendar(IEsCalendar calendar);

	public String getColor();

	public void setColor(String color);

	/**
	 * A boxed Integer that may be null, while videoAppointment and disabled are primitives and
	 * cannot be.
	 */
	public void setProposalsPerHour(Integer proposalsPerHour);

	public Integer getProposalsPerHour();

	public void setAdditionalInfo(String additionalInfo);

	public String getAdditionalInfo();

	public void setLocation(IEsLocation location);

	public IEsLocation getLocation();

	public boolean getVideoAppointment();

	public void setVideoAppointment(boolean videoAppointment);

	public boolean getDisabled();

	public void setDisabled(boolean disabled);

	public String getInstitutionCgUid();

	public void setInstitutionCgUid(String institutionCgUid);

	public IEsPhysician getPhysician();

	public void setPhysician(IEsPhysician physician);
}
