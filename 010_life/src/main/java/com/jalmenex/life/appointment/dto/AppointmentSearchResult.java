/*
 * Serializable wrapper around a list of AppointmentEncrypted entries. The list is stored and
 * returned as the same reference and stays null until it is set.
 */
package com.jalmenex.life.appointment.dto;

import java.io.Serializable;
import java.util.List;

public class AppointmentSearchResult implements Serializable {
    private static final long serialVersionUID = 1L;

    private List<AppointmentEncrypted> appointments;

    public List<AppointmentEncrypted> getAppointments() {
        return appointments;
    }

    public void setAppointments(List<AppointmentEncrypted> appointments) {
        this.appointments = appointments;
    }
}
