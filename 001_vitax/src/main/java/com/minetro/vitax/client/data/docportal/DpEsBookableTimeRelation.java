/*
 * Links a calendar, an appointment type and a bookable time group by their ExId values, held as a
 * DocPortal entity of type HostActionType.EsBookableTimeRelation. It has no logic beyond being
 * filled from an ObjectstateObject.
 */
package com.minetro.vitax.client.data.docportal;

import com.minetro.docportal.jdpconnect.ObjectstateObject;
import com.minetro.vitax.client.ws.api.data.ClientException;
import com.fasterxml.jackson.annotation.JsonProperty;

public class DpEsBookableTimeRelation extends DocPortalEntity {

    private static final long serialVersionUID = 1677970642674466347L;

    /**
     * The DpName names here match the JsonProperty names on the accessors, so the field names
     * differ from the wire names. A field can be renamed freely, but changing a wire name must be
     * done in both annotations.
     */
    @DpName(name = "calendarId")
    private String calendarExId;

    @DpName(name = "appointmentTypeId")
    private String appointmentTypeExId;

    @DpName(name = "esBookableTimeGroupId")
    private String bookableTimeGroupExId;

    public DpEsBookableTimeRelation() {
        super(HostActionType.EsBookableTimeRelation);
    }

    public DpEsBookableTimeRelation(ObjectstateObject order) throws ClientException {
        super(HostActionType.EsBookableTimeRelation);

        // A null order leaves all three ids null.
        if (order != null) {
            this.fromObjectstateObject(order);
        }
    }

    @JsonProperty("calendarId")
    public String getCalendarExId() {
        return calendarExId;
    }

    @JsonProperty("calendarId")
    public void setCalendarExId(String calendarExId) {
        this.calendarExId = calendarExId;
    }


    @JsonProperty("appointmentTypeId")
    public String getAppointmentTypeExId() {
        return appointmentTypeExId;
    }

    @JsonProperty("appointmentTypeId")
    public void setAppointmentTypeExId(String appointmentTypeExId) {
        this.appointmentTypeExId = appointmentTypeExId;
    }


    @JsonProperty("esBookableTimeGroupId")
    public String getBookableTimeGroupExId() {
        return bookableTimeGroupExId;
    }

    @JsonProperty("esBookableTimeGroupId")
    public void setBookableTimeGroupExId(String bookableTimeGroupExId) {
        this.bookableTimeGroupExId = bookableTimeGroupExId;
    }


}
