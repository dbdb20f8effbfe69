/*
 * Payment status for the PaymentStatus host action: a nested appointment receipt plus a status
 * type string. It is filled from an ObjectstateObject when a non-null one is given.
 */
package com.minetro.vitax.client.data.docportal;

import com.minetro.docportal.jdpconnect.ObjectstateObject;
import com.minetro.vitax.client.ws.api.data.ClientException;

public class DpPaymentStatus extends DocPortalEntity {

    private static final long serialVersionUID = 4792050048168242311L;

    public DpPaymentStatus() {
        super(HostActionType.PaymentStatus);
    }

    public DpPaymentStatus(ObjectstateObject object) throws ClientException {
        super(HostActionType.PaymentStatus);
        if (object != null) {
            fromObjectstateObject(object);
        }
    }

    /**
     * Nested entity declared with elementType DpAppointmentReceipt; it stays null until it is set
     * or mapped.
     */
    @DpName(name = "appointmentReceipt", elementType = DpAppointmentReceipt.class, isHostaction = false)
    private DpAppointmentReceipt appointmentReceipt;

    /**
     * Kept as a plain String, so any value is accepted without enum checking.
     */
    @DpName(isObjectstate = false)
    private String statusType;

    public DpAppointmentReceipt getAppointmentReceipt() {
        return appointmentReceipt;
    }

    public void setAppointmentReceipt(DpAppointmentReceipt appointmentReceipt) {
        this.appointmentReceipt = appointmentReceipt;
    }

    public String getStatusType() {
        return statusType;
    }

    public void setStatusType(String statusType) {
        this.statusType = statusType;
    }
}
