/*
 * Groups an institution's booking settings for calendars, physicians, appointment types and
 * locations into one serializable object, with each list reached through a plain getter and setter
 * that do no checks.
 */
package com.minetro.eservices.dao.dpo.admin.impl;

import java.io.Serializable;
import java.util.List;

/**
 * 
 * DTO for configuration of institution for excluding/including
 * 
 * - calendars - physicians - apppointment types - locations
 * 
 * from event/appointment booking.
 * 
 */
@Deprecated
public class EsInstitutionBookingConfigDpo implements Serializable {

	private static final long serialVersionUID = 7481629551885442843L;
	/**
	 * No list is initialized, so each getter returns null until its setter runs, and getters
	 * return the stored list itself. Java serialization of this object succeeds only when every
	 * element in these lists is serializable too.
	 */
	private List<EsCalendarBookingConfigDpo> calendars;
	private List<EsPhysicianBookingConfigDpo> physicians;
	private List<EsAppointmentTypeBookingConfigDpo> appointmentTypes;
	private List<EsLocationBookingConfigDpo> locations;

	public List<EsCalendarBookingConfigDpo> getCalendars() {
		return calendars;
	}

	public void setCalendars(final List<EsCalendarBookingConfigDpo> calendars) {
		this.calendars = calendars;
	}

	public List<EsPhysicianBookingConfigDpo> getPhysicians() {
		return physicians;
	}

	public void setPhysicians(final List<EsPhysicianBookingConfigDpo> physicians) {
		this.physicians = physicians;
	}

	public List<EsAppointmentTypeBookingConfigDpo> getAppointmentTypes() {
		return appointmentTypes;
	}

	public void setAppointmentTypes(final List<EsAppointmentTypeBookingConfigDpo> appointmentTypes) {
		this.appointmentTypes = appointmentTypes;
	}

	public List<EsLocationBookingConfigDpo> getLocations() {
		return locations;
	}

	public void setLocations(final List<EsLocationBookingConfigDpo> locations) {
		this.locations = locations;
	}

}
