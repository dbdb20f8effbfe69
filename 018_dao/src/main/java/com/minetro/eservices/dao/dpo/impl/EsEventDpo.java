/*
 * Holds one event and its repeat rule: a name, start and end times, an interval type with step
 * sizes, an end date for repetition, and weekday positions. Getters return exactly what the
 * setters stored, with no check that the end follows the start or that numbers fall in any range.
 */
package com.minetro.eservices.dao.dpo.impl;

import com.minetro.eservices.dao.dpo.IEsEventDpo;
import com.minetro.eservices.dao.entity.api.EsEventInterval;

import java.util.Date;

@Deprecated
public class EsEventDpo extends AbstractEsEntityRelatedDpo implements IEsEventDpo {
	private static final long serialVersionUID = 4521638741679824826L;

	/**
	 * Each Date is kept by reference and not copied, so changing a Date after passing it to a
	 * setter, or after getting it, also changes this event.
	 */
	private Date endTime;
	/**
	 * The int fields start at 0 until their setters are called.
	 */
	private int monthStepSize;
	private String name;
	private Date repeatEndDate;
	/**
	 * Starts as EsEventInterval.NONE rather than null, but setRepeatIntervalType(null) replaces
	 * it, so readers must still allow null.
	 */
	private EsEventInterval repeatIntervalType = EsEventInterval.NONE;
	private int repeatStepSize;
	private Date startTime;
	private int weekday;
	private int weekdayInMonth;

	@Override
	public Date getEndTime() {
		return endTime;
	}

	@Override
	public int getMonthStepSize() {
		return monthStepSize;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public Date getRepeatEndDate() {
		return repeatEndDate;
	}

	@Override
	public EsEventInterval getRepeatIntervalType() {
		return repeatIntervalType;
	}

	@Override
	public int getRepeatStepSize() {
		return repeatStepSize;
	}

	@Override
	public Date getStartTime() {
		return startTime;
	}

	@Override
	public int getWeekday() {
		return weekday;
	}

	@Override
	public int getWeekdayInMonth() {
		return weekdayInMonth;
	}

	@Override
	public void setEndTime(Date value) {
		endTime = value;
	}

	@Override
	public void setMonthStepSize(int value) {
		monthStepSize = value;
	}

	@Override
	public void setName(String value) {
		name = value;
	}

	@Override
	public void setRepeatEndDate(Date value) {
		repeatEndDate = value;
	}

	@Override
	public void setRepeatIntervalType(EsEventInterval value) {
		repeatIntervalType = value;
	}

	@Override
	public void setRepeatStepSize(int value) {
		repeatStepSize = value;
	}

	@Override
	public void setStartTime(Date value) {
		startTime = value;
	}

	@Override
	public void setWeekday(int value) {
		weekday = value;
	}

	@Override
	public void setWeekdayInMonth(int value) {
		weekdayInMonth = value;
	}

}
