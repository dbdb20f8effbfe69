package com.minetro.eservices.dao.dpo.admin.impl;

import com.minetro.eservices.dao.dpo.admin.IEsTimeRangeDpo;
import com.minetro.eservices.dao.dpo.admin.IEsTimeSlotGroupDpo;
import com.minetro.eservices.dao.dpo.impl.AbstractEsEntityRelatedDpo;

import java.util.List;

import org.joda.time.LocalDate;

/**
 * Time slot group of a calendar: one weekday (-1 when the group is bound to validOn dates) and its
 * time slots. Both lists are null until set and are stored without copying.
 */
public class EsTimeSlotGroupDpo extends AbstractEsEntityRelatedDpo implements IEsTimeSlotGroupDpo {

	private static final long serialVersionUID = 3619410771953861502L;

	private String name;
	private String description;
	private int dayOfWeek;
	private List<LocalDate> validOn;
	private List<IEsTimeRangeDpo> timeSlots;

	@Override
	public String getName() {
		return name;
	}

	@Override
	public void setName(String name) {
		this.name = name;
	}

	@Override
	public String getDescription() {
		return description;
	}

	@Override
	public void setDescription(String description) {
		this.description = description;
	}

	@Override
	public int getDayOfWeek() {
		return dayOfWeek;
	}

	@Override
	public void setDayOfWeek(int dayOfWeek) {
		this.dayOfWeek = dayOfWeek;
	}

	@Override
	public List<LocalDate> getValidOn() {
		return validOn;
	}

	@Override
	public void setValidOn(List<LocalDate> validOn) {
		this.validOn = validOn;
	}

	@Override
	public List<IEsTimeRangeDpo> getTimeSlots() {
		return timeSlots;
	}

	@Override
	public void setTimeSlots(List<IEsTimeRangeDpo> timeSlots) {
		this.timeSlots = timeSlots;
	}
}
