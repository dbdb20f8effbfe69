/*
 * Contract for a named group of bookable times, bounded by Joda-Time start and end dates and
 * narrowed by lists of valid days and valid week numbers. It owns its IEsBookableTimeDpo entries
 * and refers to a time slot group and an appointment type by id strings rather than by object.
 */
package com.minetro.eservices.dao.dpo.admin;

import com.minetro.eservices.dao.dpo.IEsEntityRelatedDpo;

import java.util.List;

import org.joda.time.LocalDate;

public interface IEsBookableTimeGroupDpo extends IEsEntityRelatedDpo {

	public String getExId();
	public void setExId(String _exId);

	public String getName();	
	public void setName(String _name);
	
	public String getDescription();	
	public void setDescription(String _description);
	
	/**
	 * LocalDate carries no time zone, so these bounds compare as plain calendar days.
	 */
	public LocalDate getStartDate();
	public void setStartDate(LocalDate _startDate);
	
	public LocalDate getEndDate();
	public void setEndDate(LocalDate _endDate);
	
	public List<LocalDate> getValidDays();
	public void setValidDays(List<LocalDate> _validDays);
		
	public List<Integer> getValidWeeks();
	public void setValidWeeks(List<Integer> _validWeeks);
	
	public List<IEsBookableTimeDpo> getBookableTimes();
	public void setBookableTimes(List<IEsBookableTimeDpo> _bookableTimes);

	public String getTimeSlotGroupId(); 
	public void setTimeSlotGroupId(String _timeSlotGroupId); 
	
	public String getAppointmentTypeId();
	public void setAppointmentTypeId(String _appointmentTypeId);
	
}
