/*
 * Serializable per-day tally of appointments: a Joda LocalDate with accepted and requested counts.
 */
package com.jalmenex.life.appointment.dto;

import java.io.Serializable;

import org.joda.time.LocalDate;

public class AppointmentDayCount implements Serializable {
    private static final long serialVersionUID = 1L;

    private LocalDate date;
    /**
     * The counts are primitive ints, so an unset count reads 0 rather than null; only the date
     * starts null.
     */
    private int acceptedCount;
    private int requestedCount;

    public LocalDate getDate() {
        return date;
    }

    public void setDate(LocalDate date) {
        this.date = date;
    }

    public int getAcceptedCount() {
        return acceptedCount;
    }

    public void setAcceptedCount(int acceptedCount) {
        this.acceptedCount = acceptedCount;
    }

    public int getRequestedCount() {
        return requestedCount;
    }

    public void setRequestedCount(int requestedCount) {
        this.requestedCount = requestedCount;
    }
}
