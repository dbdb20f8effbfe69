/*
 * Holds the list of days the portal reports as having booked appointments, under
 * HostActionType.BookedAppointmentDays, and can be read from an ObjectstateObject.
 */
package com.minetro.vitax.client.data.docportal;

import com.minetro.docportal.jdpconnect.ObjectstateObject;
import com.minetro.vitax.client.data.docportal.utility.DpDate;
import com.minetro.vitax.client.ws.api.data.ClientException;

import java.util.List;

public class DpBookedAppointmentDay extends DocPortalEntity {

	private static final long serialVersionUID = 8845546074781074961L;
	
	/**
	 * Not initialised, so it is null until a setter or mapping fills it; callers must check for
	 * null before iterating.
	 */
	@DpName(name = "appointmentDay", elementType = DpDate.class, isHostaction = false)
	private List<DpDate> appointmentDays;
	
	
	/**
	 * Default Constructor
	 */
	public DpBookedAppointmentDay() {
		super(HostActionType.BookedAppointmentDays);
	}
	

	/**
	 * Constructs a new <code>DpBookedAppointmentDay</code> from the given <code>ObjectstateObject</code>
	 * @param object
	 */
	public DpBookedAppointmentDay(ObjectstateObject object) throws ClientException {
		super(HostActionType.BookedAppointmentDays);
		// A null object leaves the day list null.
		if (object != null) {
			fromObjectstateObject(object);
		}
	}
	
	
	public List<DpDate> getAppointmentDays() {
		return appointmentDays;
	}

	public void setAppointmentDays(List<DpDate> appointmentDays) {
		this.appointmentDays = appointmentDays;
	}

}
