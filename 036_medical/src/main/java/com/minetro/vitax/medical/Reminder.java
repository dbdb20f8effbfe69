package com.minetro.vitax.medical;

import java.util.UUID;

public class Reminder extends MedicalDataStorage {
	private static final long serialVersionUID = 3858321762678253274L;

	private static final String VALUE = "value";
	private static final String UNIT = "unit";
	private static final String MESSAGE = "message";
	private static final String NOTIFICATION = "ref_notification";

	// defaults to 1 hour with an empty message
	public Reminder() {
		// All three fields are set here because getValue unboxes and getUnit is used by toString.
		setValue(1);
		setUnit(TimeInterval.HOURS);
		setMessage("");
	}
	
	@Override
	public Reminder clone() {
		return (Reminder) super.clone();
	}
	
	/**
	 * @return the message
	 */
	public String getMessage() {
		return (String) get(MESSAGE);
	}
	
	/**
	 * @return the refNotification
	 */
	public UUID getRefNotification() {
		return (UUID) get(NOTIFICATION);
	}
	
	/**
	 * @return the unit
	 */
	public TimeInterval getUnit() {
		return (TimeInterval) get(UNIT);
	}
	
	/**
	 * @return the value
	 */
	public int getValue() {
		// A null stored under VALUE would throw NullPointerException when unboxed.
		return (Integer) get(VALUE);
	}
	
	/**
	 * @param message the message to set
	 */
	public void setMessage(String message) {
		put(MESSAGE, message);
	}
	
	/**
	 * @param refNotification the refNotification to set
	 */
	public void setRefNotification(UUID refNotification) {
		put(NOTIFICATION, refNotification);
	}
	
	/**
	 * @param unit the unit to set
	 */
	public void setUnit(TimeInterval unit) {
		put(UNIT, unit);
	}
	
	/**
	 * @param value the value to set
	 */
	public void setValue(int value) {
		put(VALUE, value);
	}

	@Override
	public String toString() {
		// The unit is localized, so value 1 with HOURS prints "1 " plus the localized HOURS name.
		return getValue() + " " + getUnit();
	}
}
