/*
 * Mutable holder for a self-scheduling calendar and its time slot groups, exposed through
 * IEsCalendarTSGDpo. Fields carry no validation and no derived state, so each getter returns
 * exactly what the last setter stored.
 */
package com.minetro.eservices.dao.dpo.admin.impl;

import com.minetro.eservices.dao.dpo.admin.IEsCalendarTSGDpo;
import com.minetro.eservices.dao.dpo.admin.IEsTimeSlotGroupDpo;
import com.minetro.eservices.dao.dpo.impl.AbstractEsEntityRelatedDpo;

import java.util.List;

/**
 * Calendar for self scheduling with time slot groups. A new calendar is online unless
 * setOnline(false) is called; the group list is null until set.
 */
public class EsCalendarTSGDpo extends AbstractEsEntityRelatedDpo implements IEsCalendarTSGDpo {

	private static final long serialVersionUID = -6385214170457923317L;

	/**
	 * Name and external id are null until set.
	 */
	private String name;
	private String exId;
	/**
	 * Stays 0 until set, and no unit or range is checked here.
	 */
	private int timeGrid;
	private boolean online = true;
	/**
	 * Stored by reference, not copied, so edits to the passed list or to the groups in it change
	 * this calendar.
	 */
	private List<IEsTimeSlotGroupDpo> timeSlotGroups;

	@Override
	public String getName() {
		return name;
	}

	@Override
	public void setName(String name) {
		this.name = name;
	}

	@Override
	public String getExId() {
		return exId;
	}

	@Override
	public void setExId(String exId) {
		this.exId = exId;
	}

	@Override
	public int getTimeGrid() {
		return timeGrid;
	}

	@Override
	public void setTimeGrid(int timeGrid) {
		this.timeGrid = timeGrid;
	}

	@Override
	public List<IEsTimeSlotGroupDpo> getTimeSlotGroups() {
		return timeSlotGroups;
	}

	@Override
	public void setTimeSlotGroups(List<IEsTimeSlotGroupDpo> timeSlotGroups) {
		this.timeSlotGroups = timeSlotGroups;
	}

	@Override
	public boolean isOnline() {
		return online;
	}

	@Override
	public void setOnline(boolean online) {
		this.online = online;
	}
}
