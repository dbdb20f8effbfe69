/*
 * Contract for a named and described time slot group on one day of week. It is valid on a list of
 * Joda-Time dates and holds IEsTimeRangeDpo entries as its slots.
 */
package com.minetro.eservices.dao.dpo.admin;

import com.minetro.eservices.dao.dpo.IEsEntityRelatedDpo;

import java.util.List;

import org.joda.time.LocalDate;

/**
 * Time slot group schema
 */
public interface IEsTimeSlotGroupDpo extends IEsEntityRelatedDpo {

	public String getName();
	public void setName(String _name);

	public String getDescription();
	public void setDescription(String _description);

	public int getDayOfWeek();
	public void setDayOfWeek(int _dayOfWeek);

	public List<LocalDate> getValidOn();
	public void setValidOn(List<LocalDate> _validOn);

	/**
	 * These are declared without public, which changes nothing because interface methods are
	 * implicitly public.
	 */
	List<IEsTimeRangeDpo> getTimeSlots();
	void setTimeSlots( List<IEsTimeRangeDpo> timeSlots );
}
