/*
 * Holds an appointmentDay with two int counts, requestedCount and acceptedCount, as an entity of
 * HostActionType.AppointmentDayCount built empty or from an ObjectstateObject. Each @DpName gives
 * its name explicitly, with isHostaction = false.
 */
package com.minetro.vitax.client.data.docportal;

import com.minetro.docportal.jdpconnect.ObjectstateObject;
import com.minetro.vitax.client.data.docportal.utility.DpDate;
import com.minetro.vitax.client.ws.api.data.ClientException;

public class DpAppointmentDayCount extends DocPortalEntity {

    private static final long serialVersionUID = -438527395180821057L;

    @DpName(name = "appointmentDay", isHostaction = false)
    private DpDate appointmentDay;

    @DpName(name = "requestedCount", isHostaction = false)
    private int requestedCount;

    @DpName(name = "acceptedCount", isHostaction = false)
    private int acceptedCount;

    /**
     * The counts start at 0 and appointmentDay at null, unlike the empty DpDate defaults of the
     * other entities.
     */
    public DpAppointmentDayCount() {
        super(HostActionType.AppointmentDayCount);
    }

    public DpAppointmentDayCount(ObjectstateObject object) throws ClientException {
        super(HostActionType.AppointmentDayCount);

        // A null object leaves those defaults; a ClientException from fromObjectstateObject
        // propagates.
        if (object != null) {
            fromObjectstateObject(object);
        }
    }

    public DpDate getAppointmentDay() {
        return appointmentDay;
    }

    public void setAppointmentDay(DpDate appointmentDay) {
        this.appointmentDay = appointmentDay;
    }

    public int getRequestedCount() {
        return requestedCount;
    }

    public void setRequestedCount(int requestedCount) {
        this.requestedCount = requestedCount;
    }

    public int getAcceptedCount() {
        return acceptedCount;
    }

    public void setAcceptedCount(int acceptedCount) {
        this.acceptedCount = acceptedCount;
    }
}
