package com.jalmenex.life.client.data.appointment;

import java.io.Serializable;

/**
 * The answer to accepting an appointment wish: the appointment made from it.
 */
public class AppointmentWishAcceptedResponse implements Serializable {
    private static final long serialVersionUID = 1L;

    private Appointment appointment;

    public Appointment getAppointment() {
        return appointment;
    }

    public void setAppointment(Appointment appointment) {
        this.appointment = appointment;
    }
}
