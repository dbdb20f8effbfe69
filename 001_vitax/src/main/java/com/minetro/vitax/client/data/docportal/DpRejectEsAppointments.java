/*
 * Request to reject appointments under the RejectEsAppointments host action. It carries a list of
 * appointment receipts, a list of appointment wish receipts and a skipNotification switch, each
 * flagged isHostaction = false. The ObjectstateObject constructor fills them through
 * fromObjectstateObject.
 */
package com.minetro.vitax.client.data.docportal;

import com.minetro.docportal.jdpconnect.ObjectstateObject;
import com.minetro.vitax.client.ws.api.data.ClientException;

import java.util.List;

public class DpRejectEsAppointments extends DocPortalEntity {

	private static final long serialVersionUID = 7248998456898571070L;

	/**
	 * Each item is named appointmentReceipt and mapped as DpAppointmentReceipt. The wish receipt
	 * list below follows the same pattern with its own item name and class.
	 */
	@DpName(name = "appointmentReceipt", elementType = DpAppointmentReceipt.class, isHostaction = false)
	private List<DpAppointmentReceipt> appointmentReceipts;

	@DpName(name = "appointmentWishReceipt", elementType = DpAppointmentWishReceipt.class, isHostaction = false)
	private List<DpAppointmentWishReceipt> appointmentWishReceipts;

	public DpRejectEsAppointments() {
		super(HostActionType.RejectEsAppointments);
	}

	public DpRejectEsAppointments(ObjectstateObject object)
			throws ClientException {
		super(HostActionType.RejectEsAppointments);
		// A null object skips the mapping, leaving both lists null and skipNotification false.
		if (object != null) {
			fromObjectstateObject(object);
		}
	}

	/**
	 * This initializer runs before fromObjectstateObject in the constructor body, so false is only
	 * a starting value, and any value set by the mapping is not overwritten.
	 */
	@DpName(isHostaction = false)
	private boolean skipNotification = false;

	public void setAppointmentReceipts(
			List<DpAppointmentReceipt> appointmentReceipts) {
		this.appointmentReceipts = appointmentReceipts;
	}

	public List<DpAppointmentReceipt> getAppointmentReceipts() {
		return appointmentReceipts;
	}

	public boolean isSkipNotification() {
		return skipNotification;
	}

	public void setSkipNotification(boolean skipNotification) {
		this.skipNotification = skipNotification;
	}

	public List<DpAppointmentWishReceipt> getAppointmentWishReceipts() {
		return appointmentWishReceipts;
	}

	public void setAppointmentWishReceipts(
			List<DpAppointmentWishReceipt> appointmentWishReceipts) {
		this.appointmentWishReceipts = appointmentWishReceipts;
	}

}
