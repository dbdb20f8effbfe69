/*
 * Holds the data for cancelling an online payment under HostActionType.CancelOnlinePayment: a
 * nested appointment receipt, a cancellation reason and a cancelled flag. The receipt and reason
 * are annotated with isHostaction = false, while the flag carries isObjectstate = false, so the
 * flag has different DpName settings from the other two fields.
 */
package com.minetro.vitax.client.data.docportal;

import com.minetro.docportal.jdpconnect.ObjectstateObject;
import com.minetro.vitax.client.ws.api.data.ClientException;

public class DpCancelOnlinePayment extends DocPortalEntity {

	private static final long serialVersionUID = 4799754021339214762L;

	@DpName(isHostaction = false, name = "appointmentReceipt", elementType = DpAppointmentReceipt.class)
	private DpAppointmentReceipt appointmentReceipt;

	@DpName(isHostaction = false)
	private String cancellationReason;

	/**
	 * Defaults to false whenever nothing sets it.
	 */
	@DpName(isObjectstate = false)
	private boolean cancelled;

	public DpCancelOnlinePayment() {
		super(HostActionType.CancelOnlinePayment);
	}

	/**
	 * A null object is tolerated, and the entity then keeps its defaults: null receipt and reason,
	 * false flag.
	 */
	public DpCancelOnlinePayment(final ObjectstateObject object) throws ClientException {
		super(HostActionType.CancelOnlinePayment);
		if (object != null) {
			fromObjectstateObject(object);
		}
	}

	public DpAppointmentReceipt getAppointmentReceipt() {
		return appointmentReceipt;
	}

	public void setAppointmentReceipt(final DpAppointmentReceipt appointmentReceipt) {
		this.appointmentReceipt = appointmentReceipt;
	}

	public String getCancellationReason() {
		return cancellationReason;
	}

	public void setCancellationReason(final String cancellationReason) {
		this.cancellationReason = cancellationReason;
	}

	public boolean isCancelled() {
		return cancelled;
	}

	public void setCancelled(final boolean cancelled) {
		this.cancelled = cancelled;
	}

}
