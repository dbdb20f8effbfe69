/*
 * An appointment request built on DpAppointment with host action type AppointmentRequest, adding a
 * recall id; the ObjectstateObject constructor fills the fields only when the order is non-null.
 */
package com.minetro.vitax.client.data.docportal;

import com.minetro.docportal.jdpconnect.ObjectstateObject;
import com.minetro.vitax.client.ws.api.data.ClientException;

public class DpAppointmentRequest extends DpAppointment {

	private static final long serialVersionUID = 2585187493574361184L;

	public DpAppointmentRequest() {
		super(HostActionType.AppointmentRequest);
	}

	public DpAppointmentRequest(ObjectstateObject order) throws ClientException {
		super(HostActionType.AppointmentRequest);
		if (order != null) {
			fromObjectstateObject(order);
		}
	}
	
	/**
	 * isObjectstate is false here, as on the batch fields in DpAppointmentReceipts.
	 */
	@DpName(isObjectstate = false)
	private String recallId;

	public String getRecallId() {
		return recallId;
	}

	public void setRecallId(String recallId) {
		this.recallId = recallId;
	}
	
}
