package com.minetro.eservices.dao.entity.api;

import java.util.Date;

public interface IEsEvent extends IEServicesEntity {

	public String getName();

	public void setName(String name);

	public Date getStartTime();

	public void setStartTime(Date startTime);

	public Date getEndTime();

	public void setEndTime(Date endTime);

	public EsEventInterval getRepeatIntervalType();

	public void setRepeatIntervalType(EsEventInterval repeatIntervalType);

	public int getRepeatStepSize();

	public void setRepeatStepSize(int repeatStepSize);

	public Date getRepeatEndDate();

	public void setRepeatEndDate(Date repeatEndDate);

	/**
	 * These weekday values are plain ints, and the interface fixes no numbering or range for them.
	 */
	public int getWeekday();

	public void setWeekday(int weekday);

	public int getWeekdayInMonth();

	public void setWeekdayInMonth(int weekdayInMonth);

	public int getMonthStepSize();

	public void setMonthStepSize(int monthStepSize);

}
