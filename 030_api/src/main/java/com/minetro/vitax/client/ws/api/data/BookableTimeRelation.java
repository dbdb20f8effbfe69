/*
 * Links a calendar, an appointment type and a bookable time group through their external id
 * strings, with plain accessors only. Unlike AppointmentReceipt it defines no equals or hashCode
 * of its own, so it inherits whatever its superclass chain provides.
 */
package com.minetro.vitax.client.ws.api.data;

import java.io.Serializable;

public class BookableTimeRelation extends WsObject implements Serializable {

	private static final long serialVersionUID = -242443900241711211L;
	
	private String calendarExId;
	private String appointmentTypeExId;
	private String bookableTimeGroupExId;
	
	public String getCalendarExId() {
		return calendarExId;
	}
	public void setCalendarExId(String calendarExId) {
		this.calendarExId = calendarExId;
	}
	public String getAppointmentTypeExId() {
		return appointmentTypeExId;
	}
	public void setAppointmentTypeExId(String appointmentTypeExId) {
		this.appointmentTypeExId = appointmentTypeExId;
	}
	public String getBookableTimeGroupExId() {
		return bookableTimeGroupExId;
	}
	public void setBookableTimeGroupExId(String bookableTimeGroupExId) {
		this.bookableTimeGroupExId = bookableTimeGroupExId;
	}
	
}
