/*
 * Holds a name, a description, a type string, a list of validOn strings and a list of TimeSlot
 * entries in final fields. Both lists are kept by reference, and no field is validated or
 * defaulted.
 */
package com.minetro.vitax.client.cdpplugin.dto.life;

import java.util.List;

public class TimeSlotGroup extends LifeObject {

	private final String name;
	private final String description;
	private final String type;
	private final List<String> validOn;
	/**
	 * Slots are nested objects, so printing a group calls each TimeSlot's toString, and the output
	 * grows with the number of slots.
	 */
	private final List<TimeSlot> esTimeSlots;
	
	private TimeSlotGroup() {
		this (
				null, //String name, 
				null, //String description, 
				null, //String type, 
				null, //List<String> validOn, 
				null //List<TimeSlot> esTimeSlots
		);
	}
	
	public TimeSlotGroup(final String name, final String description, final String type, final List<String> validOn,
			final List<TimeSlot> esTimeSlots) {
		this.name = name;
		this.description = description;
		this.type = type;
		this.validOn = validOn;
		this.esTimeSlots = esTimeSlots;
	}

	public String getName() {
		return name;
	}

	public String getDescription() {
		return description;
	}

	public String getType() {
		return type;
	}

	public List<String> getValidOn() {
		return validOn;
	}

	public List<TimeSlot> getEsTimeSlots() {
		return esTimeSlots;
	}

	@Override
	public String toString() {
		// Like TimeSlot, this labels the parent part toString()=.
		return "TimeSlotGroup [name=" + name + ", description=" + description + ", type=" + type + ", validOn="
				+ validOn + ", esTimeSlots=" + esTimeSlots + ", toString()=" + super.toString() + "]";
	}
}
