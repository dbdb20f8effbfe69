/*
 * Serializable bean pairing one calendar date with two integer counters; the three values are set
 * and read only through their accessors, and nothing checks one against another.
 */
package com.minetro.eservices.information.contract;

import java.io.Serializable;

import org.joda.time.LocalDate;

/**
 * Structure holding the requested and accepted appointment counters of a date.
 */
@Deprecated
public class AppointmentDayCount implements Serializable {
    private static final long serialVersionUID = 8951008775029751834L;

    /**
     * Joda-Time LocalDate carries no time of day or time zone; it stays null until setDate is
     * called.
     */
    private LocalDate date;
    /**
     * Both counters start at zero, so a new instance reads as a day with no counts; the setters
     * accept any int, including negatives.
     */
    private int requestedCount = 0;
    private int acceptedCount = 0;

    public LocalDate getDate() {
        return date;
    }
    public void setDate(LocalDate date) {
        this.date = date;
    }
    public int getRequestedCount() {
        return requestedCount;
    }
    public void setRequestedCount(int requestedCount) {
        this.requestedCount = requestedCount;
    }
    public int getAcceptedCount() {
        return acceptedCount;
    }
    public void setAcceptedCount(int acceptedCount) {
        this.acceptedCount = acceptedCount;
    }
}
