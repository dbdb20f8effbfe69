/*
 * Units for reminder-style intervals, each tied to a java.util.Calendar field so a count of them
 * can be added to a date. Display text comes from Localizer, with the bundle named after the enum
 * class.
 */
package com.minetro.vitax.medical;

import com.minetro.vitax.resources.Label;
import com.minetro.vitax.resources.Localizer;

import java.util.Calendar;
import java.util.Locale;

public enum TimeInterval implements Label {
	MINUTES(Calendar.MINUTE),
	HOURS(Calendar.HOUR_OF_DAY),
	DAYS(Calendar.DAY_OF_YEAR);

	/**
	 * Calendar field that add() increments for this unit.
	 */
	private int calendarField;
	
	private TimeInterval (int field) {
		this.calendarField = field;
	}
	
	/**
	 * @return the localized string of this time interval
	 */
	public String getLocalizedName(Locale locale) {
		return Localizer.format(locale, this);
	}

	/* (non-Javadoc)
	 * @see java.lang.Enum#toString()
	 */
	@Override
	public String toString() {
		return getLocalizedName(Locale.getDefault());
	}

	@Override
	public String getLabel() {
		return name();
	}

	@Override
	public String getBundle() {
		return this.getClass().getSimpleName();
	}

	@Override
	public String getPackage() {
		return "medical";
	}
	
	/**
	 * Works on a clone, so the caller's Calendar is left unchanged. Calendar.add carries overflow
	 * into larger fields: adding 3 HOURS at 23:00 lands at 02:00 the next day. Negative values
	 * move backwards.
	 */
	public static Calendar add(Calendar date, int value, TimeInterval interval) {
		Calendar c = (Calendar) date.clone();
		c.add(interval.calendarField, value);
		return c;
	}
}
