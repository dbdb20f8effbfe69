/*
 * Links a location to appointment types for the LocationOfAppointmentType host action. Only
 * locationIdentifierId and appointmentTypeIds carry DpName. The locationIdentifier and
 * appointmentType objects are plain fields with accessors and no annotation.
 */
package com.minetro.vitax.client.data.docportal;

import com.minetro.docportal.jdpconnect.ObjectstateObject;
import com.minetro.vitax.client.ws.api.data.ClientException;

import java.util.ArrayList;
import java.util.List;

public class DpLocationOfAppointmentType extends DocPortalEntity {
    private static final long serialVersionUID = -3739461193812388574L;

    public DpLocationOfAppointmentType() {
        super(HostActionType.LocationOfAppointmentType);
    }

    public DpLocationOfAppointmentType(ObjectstateObject order) throws ClientException {
        super(HostActionType.LocationOfAppointmentType);
        // fromObjectstateObject runs after the field initializers, so it works on the ArrayList
        // already assigned to appointmentTypeIds.
        if (order != null) {
            fromObjectstateObject(order);
        }
    }

    public DpLocationIdentifier getLocationIdentifier() {
        return locationIdentifier;
    }

    public void setLocationIdentifier(DpLocationIdentifier locationIdentifier) {
        this.locationIdentifier = locationIdentifier;
    }

    public DpAppointmentType getAppointmentType() {
        return appointmentType;
    }

    public void setAppointmentType(DpAppointmentType appointmentType) {
        this.appointmentType = appointmentType;
    }

    public String getLocationIdentifierId() {
        return locationIdentifierId;
    }

    public void setLocationIdentifierId(String locationIdentifierId) {
        this.locationIdentifierId = locationIdentifierId;
    }

    public List<String> getAppointmentTypeIds() {
        return appointmentTypeIds;
    }

    public void setAppointmentTypeIds(List<String> appointmentTypeIds) {
        this.appointmentTypeIds = appointmentTypeIds;
    }

    /**
     * This field and the next are unannotated, so they sit outside the DpName mapping that the
     * other two fields use.
     */
    private DpLocationIdentifier locationIdentifier;
    private DpAppointmentType appointmentType;
    @DpName
    private String locationIdentifierId;
    /**
     * Each list element is a String mapped under the singular name appointmentTypeId. The list
     * starts empty rather than null, so callers can add to it without a check unless the setter
     * has passed null.
     */
    @DpName(name = "appointmentTypeId", elementType = String.class)
    private List<String> appointmentTypeIds = new ArrayList<String>();
}
