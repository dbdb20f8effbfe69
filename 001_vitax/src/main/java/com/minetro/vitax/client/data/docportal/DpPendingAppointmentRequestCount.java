/*
 * Count query for pending appointment requests using the PendingAppointmentCount outgoing action
 * type. DpCount receives the order, or null in the no-argument form, and this class adds only a
 * calendar id field that DpName marks with isHostaction false.
 */
package com.minetro.vitax.client.data.docportal;

import com.minetro.docportal.jdpconnect.ObjectstateObject;
import com.minetro.vitax.client.ws.api.data.ClientException;

public class DpPendingAppointmentRequestCount extends DpCount {

	private static final long serialVersionUID = 8286117887238288990L;

	public DpPendingAppointmentRequestCount() throws ClientException {
		super(null, OnlyOutgoingActionType.PendingAppointmentCount);
	}

	public DpPendingAppointmentRequestCount(ObjectstateObject order)
			throws ClientException {
		super(order, OnlyOutgoingActionType.PendingAppointmentCount);
	}

	@DpName(isHostaction = false)
	private String calendarId;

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

}
