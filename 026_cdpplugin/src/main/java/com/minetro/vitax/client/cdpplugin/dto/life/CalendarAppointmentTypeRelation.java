/*
 * Links a calendar id to an appointment type id and carries the EsBookableTime entries for that
 * pair.
 */
package com.minetro.vitax.client.cdpplugin.dto.life;

import java.util.List;

public class CalendarAppointmentTypeRelation  extends LifeObject {

	private final String calendarId;
	private final String appointmentTypeId;
	/**
	 * Stored as the same list reference passed in, so it may be null, and later changes by the
	 * caller stay visible.
	 */
	private final List<EsBookableTime> esBookableTimes;

	/**
	 * Yields an instance with all three fields null, reachable only from inside the class or by
	 * reflection.
	 */
	@SuppressWarnings("unused")
	private CalendarAppointmentTypeRelation() {
		this(null, null, null);
	}

	public CalendarAppointmentTypeRelation(String calendarId, String appointmentTypeId, List<EsBookableTime> esBookableTimes) {
		this.calendarId = calendarId;
		this.appointmentTypeId = appointmentTypeId;
		this.esBookableTimes = esBookableTimes;
	}

	public String getCalendarId() {
		return this.calendarId;
	}

	public String getAppointmentTypeId() {
		return this.appointmentTypeId;
	}

	public List<EsBookableTime> getEsBookableTimes() {
		return this.esBookableTimes;
	}

	@Override
	public String toString() {
		return "CalendarAppointmentTypeRelation [calendarId=" + calendarId + ", appointmentTypeId=" + appointmentTypeId + ", esBookableTimes="
		       + esBookableTimes + ", super.toString()=" + super.toString() + "]";
	}

}
