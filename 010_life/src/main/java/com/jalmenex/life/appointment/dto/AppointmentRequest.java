/*
 * Serializable carrier that pairs one AppointmentEncrypted with a recallId string. Both start as
 * null and are set only through the setters, which check neither value.
 */
package com.jalmenex.life.appointment.dto;

import java.io.Serializable;

public class AppointmentRequest implements Serializable {
    private static final long serialVersionUID = 1L;

    private AppointmentEncrypted appointment;
    private String recallId;

    public AppointmentEncrypted getAppointment() {
        return appointment;
    }

    public void setAppointment(AppointmentEncrypted appointment) {
        this.appointment = appointment;
    }

    public String getRecallId() {
        return recallId;
    }

    public void setRecallId(String recallId) {
        this.recallId = recallId;
    }
}
