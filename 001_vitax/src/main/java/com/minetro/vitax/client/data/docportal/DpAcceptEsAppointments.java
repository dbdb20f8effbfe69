/*
 * Host-action entity for AcceptEsAppointments, carrying appointment receipts, appointment wish
 * receipts and a skip-notification flag. The DpName annotations give each field's object-state
 * name and element type. The no-argument constructor gives an empty instance to fill through
 * setters. The other constructor also reads a non-null ObjectstateObject through the inherited
 * fromObjectstateObject and may throw ClientException.
 */
package com.minetro.vitax.client.data.docportal;

import com.minetro.docportal.jdpconnect.ObjectstateObject;
import com.minetro.vitax.client.ws.api.data.ClientException;

import java.util.List;

public class DpAcceptEsAppointments extends DocPortalEntity {

    private static final long serialVersionUID = -444267183783673551L;


    /**
     * The object-state name is singular while the field is a list; elementType names the class of
     * the list's elements.
     */
    @DpName(name = "appointmentReceipt", elementType = DpAppointmentReceipt.class, isHostaction = false)
    private List<DpAppointmentReceipt> appointmentReceipts;

    public DpAcceptEsAppointments() {
        super(HostActionType.AcceptEsAppointments);
    }

    public DpAcceptEsAppointments(ObjectstateObject object) throws ClientException {
        super(HostActionType.AcceptEsAppointments);
        // With a null object both lists stay null and skipNotification stays false.
        if (object != null) {
            this.fromObjectstateObject(object);
        }
    }


    public List<DpAppointmentWishReceipt> getAppointmentWishReceipts() {
        return appointmentWishReceipts;
    }

    public void setAppointmentWishReceipts(List<DpAppointmentWishReceipt> appointmentWishReceipts) {
        this.appointmentWishReceipts = appointmentWishReceipts;
    }

    /**
     * The field is declared after its accessors; declaration order has no effect in Java.
     */
    @DpName(name = "appointmentWishReceipt", elementType = DpAppointmentWishReceipt.class, isHostaction = false)
    private List<DpAppointmentWishReceipt> appointmentWishReceipts;


    public void setAppointmentReceipts(List<DpAppointmentReceipt> appointmentReceipts) {
        this.appointmentReceipts = appointmentReceipts;
    }

    public List<DpAppointmentReceipt> getAppointmentReceipts() {
        return appointmentReceipts;
    }


    @DpName(isHostaction = false)
    private boolean skipNotification = false;

    public boolean isSkipNotification() {
        return skipNotification;
    }

    public void setSkipNotification(boolean skipNotification) {
        this.skipNotification = skipNotification;
    }


}
