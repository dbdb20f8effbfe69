/*
 * Bundles three lists that describe an institution's booking setup: AppointmentTypeSelection
 * entries, Physician beans and Location beans. The lists are independent, and the bean does not
 * check that a selection's physicianId or locationId matches an entry in the other lists.
 */
package com.jalmenex.life.appointment.dto;

import java.io.Serializable;
import java.util.List;

public class InstitutionBookingConfig implements Serializable {
    private static final long serialVersionUID = 1L;

    private List<AppointmentTypeSelection> appointmentTypes;
    private List<Physician> physicians;
    private List<Location> locations;

    public List<AppointmentTypeSelection> getAppointmentTypes() {
        return appointmentTypes;
    }

    public void setAppointmentTypes(List<AppointmentTypeSelection> appointmentTypes) {
        this.appointmentTypes = appointmentTypes;
    }

    public List<Physician> getPhysicians() {
        return physicians;
    }

    public void setPhysicians(List<Physician> physicians) {
        this.physicians = physicians;
    }

    public List<Location> getLocations() {
        return locations;
    }

    public void setLocations(List<Location> locations) {
        this.locations = locations;
    }
}
