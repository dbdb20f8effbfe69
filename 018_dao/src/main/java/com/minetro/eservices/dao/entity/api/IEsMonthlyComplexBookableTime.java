package com.minetro.eservices.dao.entity.api;

/**
 * Holds monthly recurrence values as boxed Integers, so each may be null; it does not extend
 * IEServicesEntity.
 */
public interface IEsMonthlyComplexBookableTime {

	public Integer getDayOfWeek();

	public void setDayOfWeek(Integer dayOfWeek);

	public Integer getWeekOfMonth();

	public void setWeekOfMonth(Integer weekOfMonth);

	public Integer getFixedRecurrentDay();

	public void setFixedRecurrentDay(Integer FixedRecurrentDay);

}
