/*
 * Reuses every field and mapping of DpAppointmentWish, but both constructors tag the entity with
 * HostActionType.AppointmentWishRequest through the protected parent constructor.
 */
package com.minetro.vitax.client.data.docportal;

import com.minetro.docportal.jdpconnect.ObjectstateObject;
import com.minetro.vitax.client.ws.api.data.ClientException;

public class DpAppointmentWishRequest extends DpAppointmentWish {

	/**
	 * Default Constructor
	 */
	public DpAppointmentWishRequest() {
		super(HostActionType.AppointmentWishRequest);
	}

	/**
	 * Constructs a new <code>DpAppointmentWishRequest</code> from the given <code>ObjectstateObject</code>
	 *
	 * @param object
	 */
	public DpAppointmentWishRequest(ObjectstateObject object) throws ClientException {
		super(HostActionType.AppointmentWishRequest);
		// A null object leaves only the type set.
		if (object != null) {
			fromObjectstateObject(object);
		}
	}

}
