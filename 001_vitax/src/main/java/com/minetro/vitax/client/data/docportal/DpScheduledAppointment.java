/*
 * Describes the ScheduledAppointment host action: a calendar id and a from/until date range, all
 * excluded from the host action, plus a list of DpAppointment elements named appointment that is
 * excluded from the objectstate. The ObjectstateObject constructor fills the fields from a
 * non-null object through the inherited fromObjectstateObject.
 */
package com.minetro.vitax.client.data.docportal;

import com.minetro.docportal.jdpconnect.ObjectstateObject;
import com.minetro.vitax.client.data.docportal.utility.DpDate;
import com.minetro.vitax.client.ws.api.data.ClientException;

import java.util.ArrayList;
import java.util.List;

/**
 * Replies the ScheduledAppointment Hostaction object for communication with Doc Portal UOS.<br>
 * <br>
 */
public class DpScheduledAppointment extends DocPortalEntity {

    private static final long serialVersionUID = -4663004764308724135L;
    
    @DpName(isHostaction = false)
    private String calendarId;
    
    /**
     * from and until start as fresh DpDate objects rather than null, so their getters return a
     * value even before any load.
     */
    @DpName(isHostaction = false)
    private DpDate from = new DpDate();
    
    @DpName(isHostaction = false)
    private DpDate until = new DpDate();

    /**
     * Starts as an empty list, but setAppointments accepts null, so later readers cannot count on
     * a non-null list.
     */
    @DpName( name = "appointment", elementType = DpAppointment.class, isObjectstate = false )
    private List<DpAppointment> appointments = new ArrayList<DpAppointment>();
    
    
    public DpScheduledAppointment() {
        super(HostActionType.ScheduledAppointment);
    }

    public DpScheduledAppointment(final ObjectstateObject order) throws ClientException {
        super(HostActionType.ScheduledAppointment);
        if (order != null) {
            fromObjectstateObject(order);
        }
    }

    /**
     * @return the calendarId
     */
    public String getCalendarId() {
        return calendarId;
    }

    /**
     * @param calendarId the calendarId to set
     */
    public void setCalendarId(String calendarId) {
        this.calendarId = calendarId;
    }

    /**
     * @return the from
     */
    public DpDate getFrom() {
        return from;
    }

    /**
     * @param from the from to set
     */
    public void setFrom(DpDate from) {
        this.from = from;
    }

    /**
     * @return the until
     */
    public DpDate getUntil() {
        return until;
    }

    /**
     * @param until the until to set
     */
    public void setUntil(DpDate until) {
        this.until = until;
    }
    
    public void setAppointments(List<DpAppointment> appointments) {
        this.appointments = appointments;
    }
    
    public List<DpAppointment> getAppointments() {
        return appointments;
    }

}
