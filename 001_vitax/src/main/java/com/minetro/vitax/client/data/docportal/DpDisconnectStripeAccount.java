/*
 * Describes a DisconnectStripeAccount action: the physician it targets plus a disconnected flag.
 * Both can be filled from an ObjectstateObject or through setters.
 */
package com.minetro.vitax.client.data.docportal;

import com.minetro.docportal.jdpconnect.ObjectstateObject;
import com.minetro.vitax.client.ws.api.data.ClientException;

public class DpDisconnectStripeAccount extends DocPortalEntity {

	private static final long serialVersionUID = 851453405181876756L;

	/**
	 * Exchanged under the name physicianIdentifierId instead of the field name.
	 */
	@DpName(name = "physicianIdentifierId")
	private String physicianId;

	/**
	 * Unlike physicianId, this field is annotated isObjectstate = false. It defaults to false
	 * until setDisconnected is called.
	 */
	@DpName(isObjectstate = false)
	private boolean disconnected;
	
	public DpDisconnectStripeAccount() {
		super(HostActionType.DisconnectStripeAccount);
	}
	
	public DpDisconnectStripeAccount(ObjectstateObject order) throws ClientException {
		super(HostActionType.DisconnectStripeAccount);
		if (order != null) {
			fromObjectstateObject(order);
		}
	}

	public String getPhysicianId() {
		return physicianId;
	}

	public void setPhysicianId(String physicianId) {
		this.physicianId = physicianId;
	}

	public boolean isDisconnected() {
		return disconnected;
	}

	public void setDisconnected(boolean disconnected) {
		this.disconnected = disconnected;
	}
}
