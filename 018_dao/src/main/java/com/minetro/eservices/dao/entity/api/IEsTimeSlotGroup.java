package com.minetro.eservices.dao.entity.api;

import java.util.Date;
import java.util.List;

/**
 * Declares a named time slot group for one int weekday, with a description, a list of dates it is
 * valid on, its IEsTimeRange entries, the owning IEsCalendar and an institution UID.
 */
public interface IEsTimeSlotGroup extends IEServicesEntity {

	public String getName();

	public void setName(String name);

	public String getDescription();

	public void setDescription(String description);

	public int getDayOfWeek();

	public void setDayOfWeek(int dayOfWeek);

	public List<Date> getValidOn();

	public void setValidOn(List<Date> validOn);

	/**
	 * Each IEsTimeRange points back to its group, so this list and the ranges' group references
	 * form a two-way link, and nothing declared here keeps the two sides in step.
	 */
	public List<IEsTimeRange> getTimeSlots();

	public void setTimeSlots(List<IEsTimeRange> timeSlots);

	public IEsCalendar getCalendar();

	public void setCalendar(IEsCalendar calendar);

	public String getInstitutionCgUid();

	public void setInstitutionCgUid(String institutionCgUid);

}
