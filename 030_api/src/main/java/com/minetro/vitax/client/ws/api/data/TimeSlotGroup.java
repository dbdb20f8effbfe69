/*
 * Bundles the time slots of a calendar with a name, a description, a type and the list of dates it
 * applies to, and the type decides how the validOn strings are read. Unlike BookableTimeGroup it
 * has no identifier and no from/until range; both lists are stored by reference as given.
 */
package com.minetro.vitax.client.ws.api.data;

import java.io.Serializable;
import java.util.List;

/**
 * Time slots valid on the dates listed in validOn, depending on the type.
 */
public class TimeSlotGroup extends WsObject implements Serializable {

	private static final long serialVersionUID = 1L;

	private String name;

	private String description;

	private TimeSlotGroupType type;

	private List<String> validOn;

	private List<TimeSlot> timeSlots;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public TimeSlotGroupType getType() {
		return type;
	}

	public void setType(TimeSlotGroupType type) {
		this.type = type;
	}

	public List<String> getValidOn() {
		return validOn;
	}

	public void setValidOn(List<String> validOn) {
		this.validOn = validOn;
	}

	public List<TimeSlot> getTimeSlots() {
		return timeSlots;
	}

	public void setTimeSlots(List<TimeSlot> timeSlots) {
		this.timeSlots = timeSlots;
	}
}
