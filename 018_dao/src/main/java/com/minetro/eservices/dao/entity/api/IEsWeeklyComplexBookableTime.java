package com.minetro.eservices.dao.entity.api;

import java.util.Collection;

/**
 * Holds the weekdays of a weekly recurrence as a Collection of Integers, which as a type allows
 * duplicates.
 */
public interface IEsWeeklyComplexBookableTime {

	public Collection<Integer> getDaysOfWeek();

	public void setDaysOfWeek(Collection<Integer> daysOfWeek);

}
