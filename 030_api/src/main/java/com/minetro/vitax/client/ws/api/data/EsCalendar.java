/*
 * Describes one calendar by external id, name and online flag, together with its time slots and
 * time slot groups. The list setters keep the caller's list object itself, so later changes to
 * that list show through the getters.
 */
package com.minetro.vitax.client.ws.api.data;

import java.io.Serializable;
import java.util.List;

public class EsCalendar extends WsObject implements Serializable {
	
	private static final long serialVersionUID = 2932056823278885903L;
	

	private String exId;
	private String name;
	/**
	 * Primitive, so a new calendar is offline until setOnline(true) is called.
	 */
	private boolean online;
	private List<TimeSlot> timeSlots;
	private List<TimeSlotGroup> timeSlotGroups;
	
	
	public void setExId(String exId) {
		this.exId = exId;
	}
	
	public String getExId() {
		return exId;
	}
	
	public void setOnline(boolean online) {
		this.online = online;
	}
	
	public boolean isOnline() {
		return online;
	}
	
	public void setTimeSlots(List<TimeSlot> timeSlots) {
		this.timeSlots = timeSlots;		
	}
	
	public List<TimeSlot> getTimeSlots() {
		return timeSlots;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}
	
	public void setTimeSlotGroups(List<TimeSlotGroup> timeSlotGroups) {
		this.timeSlotGroups = timeSlotGroups;
	}
	
	public List<TimeSlotGroup> getTimeSlotGroups() {
		return timeSlotGroups;
	}
}
