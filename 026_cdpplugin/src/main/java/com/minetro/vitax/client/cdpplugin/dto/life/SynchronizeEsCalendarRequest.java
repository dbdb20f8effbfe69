/*
 * Carries one calendar id, a from and until date, an appointments file string and an appointment
 * list in final fields, with the institution uid passed to LifeBaseRequest. Nothing is validated
 * or defaulted: each getter returns exactly what the constructor received.
 */
package com.minetro.vitax.client.cdpplugin.dto.life;

import com.minetro.vitax.client.cdpplugin.dto.LifeDateFormat;
import com.minetro.vitax.client.cdpplugin.dto.LifeDateFormat.DateFormat;

import java.util.Date;
import java.util.List;

public class SynchronizeEsCalendarRequest extends LifeBaseRequest {

	private final String calendarId;
	
	/**
	 * Both ends of the range use the LIFE_DATE_FORMAT pattern. The constructor does not check that
	 * from precedes until, so an inverted or half-null range passes through unchanged.
	 */
	@LifeDateFormat(format=DateFormat.LIFE_DATE_FORMAT)
	private final Date from;
	
	@LifeDateFormat(format=DateFormat.LIFE_DATE_FORMAT)
	private final Date until;
	
	/**
	 * The file string and the appointment list are accepted side by side. Neither is required, and
	 * the class does not choose between them.
	 */
	private final String appointmentsFile;
	
	private final List<Appointment> appointments;
	
	private SynchronizeEsCalendarRequest() {
		this (
				null, //String vxInstitutionUid, 
				null, //String calendarId, 
				null, //Date from, 
				null, //Date until, 
				null, //String appointmentsFile, 
				null //List<Appointment> appointments
		);
	}

	public SynchronizeEsCalendarRequest(final String vxInstitutionUid, final String calendarId, final Date from,
			final Date until, final String appointmentsFile, final List<Appointment> appointments) {
		super(vxInstitutionUid);
		this.calendarId = calendarId;
		this.from = from;
		this.until = until;
		this.appointmentsFile = appointmentsFile;
		this.appointments = appointments;
	}

	public String getCalendarId() {
		return calendarId;
	}

	public Date getFrom() {
		return from;
	}

	public Date getUntil() {
		return until;
	}

	public String getAppointmentsFile() {
		return appointmentsFile;
	}

	public List<Appointment> getAppointments() {
		return appointments;
	}

	@Override
	public String toString() {
		return "SynchronizeEsCalendarRequest [calendarId=" + calendarId + ", from=" + from + ", until=" + until
				+ ", appointmentsFile=" + appointmentsFile + ", appointments=" + appointments + ", super.toString()="
				+ super.toString() + "]";
	}
}
