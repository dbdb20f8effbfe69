/*
 * Links one location identifier id to a list of appointment type ids. The field named
 * appointmentTypeId holds a list, stored and returned by reference.
 */
package com.minetro.vitax.client.cdpplugin.dto.life;

import java.util.List;

@SuppressWarnings({ "unused" })
public class LocationOfAppointmentType extends LifeObject {

    private final String locationIdentifierId;
    private final List<String> appointmentTypeId;


    // Both fields become null, so getAppointmentTypeId then returns null, not an empty list.
    @SuppressWarnings("unused")
    private LocationOfAppointmentType() {
        this(null, null);
    }


    public LocationOfAppointmentType(String locationIdentifierId, List<String> appointmentTypeId) {
        this.locationIdentifierId = locationIdentifierId;
        this.appointmentTypeId = appointmentTypeId;
    }


    public String getLocationIdentifierId() {
        return locationIdentifierId;
    }


    public List<String> getAppointmentTypeId() {
        return appointmentTypeId;
    }


    // The list prints through List.toString; for example, ids a and b appear as [a, b].
    @Override
    public String toString() {
        return "LocationOfAppointmentType [locationIdentifierId=" + locationIdentifierId + ", appointmentTypeId=" + appointmentTypeId
               + ", super.toString()=" + super.toString() + "]";
    }
}
