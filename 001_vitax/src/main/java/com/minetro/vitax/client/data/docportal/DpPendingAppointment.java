/*
 * Holds a pending-appointment order for one calendar: a calendar id plus a list of DpAppointment
 * entries. An instance is either built empty or filled from an incoming ObjectstateObject by the
 * inherited fromObjectstateObject, and the DpName annotations on the fields steer that mapping.
 */
package com.minetro.vitax.client.data.docportal;

import com.minetro.docportal.jdpconnect.ObjectstateObject;
import com.minetro.vitax.client.ws.api.data.ClientException;

import java.util.ArrayList;
import java.util.List;

public class DpPendingAppointment extends DocPortalEntity {

	private static final long serialVersionUID = 1130044125356621902L;

	public DpPendingAppointment() {
		super(HostActionType.PendingAppointment);
	}

	public DpPendingAppointment(ObjectstateObject order) throws ClientException {
		super(HostActionType.PendingAppointment);
		// A null order keeps the defaults, which are no calendar id and an empty, non-null
		// appointment list.
		if (order != null)
			fromObjectstateObject(order);

	}

	@DpName(isHostaction = false)
	private String calendarId;

	/**
	 * Elements map as DpAppointment under the name appointment; the list starts empty so callers
	 * can add to it without a null check.
	 */
	@DpName(name = "appointment", elementType = DpAppointment.class, isObjectstate = false)
	private List<DpAppointment> appointments = new ArrayList<DpAppointment>();

	/**
	 * @param calendarId
	 *            the calendarId to set
	 */
	public void setCalendarId(String calendarId) {
		this.calendarId = calendarId;
	}

	/**
	 * @return the calendarId
	 */
	public String getCalendarId() {
		return calendarId;
	}

	/**
	 * @param appointments
	 *            the appointments to set
	 */
	public void setAppointments(List<DpAppointment> appointments) {
		this.appointments = appointments;
	}

	/**
	 * @return the appointments
	 */
	public List<DpAppointment> getAppointments() {
		return appointments;
	}

}
