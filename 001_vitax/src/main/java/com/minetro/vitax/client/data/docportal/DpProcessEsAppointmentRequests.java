/*
 * Entity of kind HostActionType.ProcessEsAppointmentRequests that carries a list of
 * DpAppointmentReceipt objects, filled from a received objectstate object when the constructor
 * gets one that is not null.
 */
package com.minetro.vitax.client.data.docportal;

import com.minetro.docportal.jdpconnect.ObjectstateObject;
import com.minetro.vitax.client.ws.api.data.ClientException;

import java.util.ArrayList;
import java.util.List;

public class DpProcessEsAppointmentRequests extends DocPortalEntity {

    private static final long serialVersionUID = -544107118384951122L;

    public DpProcessEsAppointmentRequests() {
        super(HostActionType.ProcessEsAppointmentRequests);
    }

    public DpProcessEsAppointmentRequests(final ObjectstateObject order) throws ClientException {
        super(HostActionType.ProcessEsAppointmentRequests);
        if (order != null) {
            this.fromObjectstateObject(order);
        }
    }

    /**
     * Annotated with element name appointmentReceipt, element type DpAppointmentReceipt and
     * isHostaction = false; it starts as an empty list rather than null.
     */
    @DpName(name = "appointmentReceipt", elementType = DpAppointmentReceipt.class, isHostaction = false)
    private List<DpAppointmentReceipt> appointmentReceipts = new ArrayList<>();

    public void setAppointmentReceipts(final List<DpAppointmentReceipt> appointmentReceipts) {
        this.appointmentReceipts = appointmentReceipts;
    }

    public List<DpAppointmentReceipt> getAppointmentReceipts() {
        return this.appointmentReceipts;
    }

}
