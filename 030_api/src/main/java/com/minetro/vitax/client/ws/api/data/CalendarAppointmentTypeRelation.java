/*
 * Ties one calendar to one appointment type by their external ids and attaches the bookable times
 * for that pair. The bookable times list is stored and returned as the same object, with no copy
 * and no null check, so later changes by the caller show through the getter.
 */
package com.minetro.vitax.client.ws.api.data;

import java.io.Serializable;
import java.util.List;

public class CalendarAppointmentTypeRelation extends WsObject implements Serializable {

	private static final long serialVersionUID = 159721941404096256L;
	
	private String calendarExId;
	private String appointmentTypeExId;
	private List<BookableTime> bookableTimes;
	
	public void setCalendarExId(String calendarExId) {
		this.calendarExId = calendarExId;
	}
	
	public String getCalendarExId() {
		return calendarExId;
	}
	
	public void setAppointmentTypeExId(String appointmentTypeExId) {
		this.appointmentTypeExId = appointmentTypeExId;
	}
	
	public String getAppointmentTypeExId() {
		return appointmentTypeExId;
	}
	
	public void setBookableTimes(List<BookableTime> bookableTimes) {
		this.bookableTimes = bookableTimes;
	}
	
	public List<BookableTime> getBookableTimes() {
		return bookableTimes;
	}
	
	
}
