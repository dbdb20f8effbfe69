/*
 * Holds the portal's receipt for an appointment wish, made up of an institution note and the wish
 * uid, and can be read from an ObjectstateObject. toAppointmentWish turns it back into a domain
 * AppointmentWish that carries only that uid.
 */
package com.minetro.vitax.client.data.docportal;

import com.jalmenex.life.client.data.appointment.AppointmentWish;
import com.minetro.docportal.jdpconnect.ObjectstateObject;
import com.minetro.vitax.client.ws.api.data.ClientException;

public class DpAppointmentWishReceipt extends DocPortalEntity {

	private static final long serialVersionUID = 3115736007087623304L;

	@DpName
	private String institutionNote;
	@DpName
	private String appointmentWishUid;

	
	/**
	 * Default Constructor
	 */
	public DpAppointmentWishReceipt() {
		this(HostActionType.AppointmentWishReceipt);
	}
	
	
	/**
	 * Protected Sub-Constructor
	 * @param type
	 */
	protected DpAppointmentWishReceipt(HostActionType type) {
		super(type);
	}
	
	
	/**
	 * Constructs a new <code>DpAppointmentWishReceipt</code> from the given <code>ObjectstateObject</code>
	 * @param object
	 */
	public DpAppointmentWishReceipt(ObjectstateObject object) throws ClientException {
		super(HostActionType.AppointmentWishReceipt);
		if (object != null) {
			fromObjectstateObject(object);
		}
	}
	
	
	public String getAppointmentWishUid() {
		return appointmentWishUid;
	}

	public void setAppointmentWishUid(String appointmentWishUid) {
		this.appointmentWishUid = appointmentWishUid;
	}

	

	public AppointmentWish toAppointmentWish() {
		AppointmentWish appointmentWish = new AppointmentWish();
		// Only the id is set; every other field of the returned wish keeps its default, and a null
		// uid gives a null id.
		appointmentWish.setId(getAppointmentWishUid());
		return appointmentWish;
	}

}
