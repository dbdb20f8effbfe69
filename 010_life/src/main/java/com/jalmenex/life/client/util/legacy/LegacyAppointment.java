package com.jalmenex.life.client.util.legacy;

import com.jalmenex.life.client.data.appointment.Appointment;

import org.joda.time.LocalTime;

/**
 * An appointment payload in the legacy format: id as uid, time as from and until.
 */
public class LegacyAppointment extends Appointment {
    private static final long serialVersionUID = 1L;

    private String uid;
    private LocalTime from;
    private LocalTime until;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public LocalTime getFrom() {
        return from;
    }

    public void setFrom(LocalTime from) {
        this.from = from;
    }

    public LocalTime getUntil() {
        return until;
    }

    public void setUntil(LocalTime until) {
        this.until = until;
    }
}
