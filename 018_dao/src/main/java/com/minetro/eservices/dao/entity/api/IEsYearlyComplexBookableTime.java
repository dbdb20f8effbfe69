package com.minetro.eservices.dao.entity.api;

/**
 * Holds yearly recurrence values as boxed Integers that may be null, the monthly fields plus a
 * month of year; it does not extend IEServicesEntity.
 */
public interface IEsYearlyComplexBookableTime {

	public Integer getDayOfWeek();

	public void setDayOfWeek(Integer dayOfWeek);

	public Integer getWeekOfMonth();

	public void setWeekOfMonth(Integer weekOfMonth);

	public Integer getMonthOfYear();

	public void setMonthOfYear(Integer monthOfYear);

	public Integer getFixedRecurrentDay();
	
	public void setFixedRecurrentDay(Integer fixedRecurrentDay);

}
