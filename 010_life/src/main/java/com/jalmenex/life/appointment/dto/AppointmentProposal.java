/*
 * Serializable proposed appointment slot: the selected appointment type, the proposal's external
 * id, a Joda date and time, and an int offset.
 */
package com.jalmenex.life.appointment.dto;

import java.io.Serializable;

import org.joda.time.LocalDate;
import org.joda.time.LocalTime;

public class AppointmentProposal implements Serializable {
    private static final long serialVersionUID = 1L;

    private AppointmentTypeSelection type;
    /**
     * External id of the proposal, following the exId naming used for appointments and calendars.
     */
    private String proposalExId;
    private LocalDate date;
    private LocalTime time;
    /**
     * A primitive int that defaults to 0 when unset; this bean neither gives its unit nor applies
     * it to time.
     */
    private int timeOffset;

    public AppointmentTypeSelection getType() {
        return type;
    }

    public void setType(AppointmentTypeSelection type) {
        this.type = type;
    }

    public String getProposalExId() {
        return proposalExId;
    }

    public void setProposalExId(String proposalExId) {
        this.proposalExId = proposalExId;
    }

    public LocalDate getDate() {
        return date;
    }

    public void setDate(LocalDate date) {
        this.date = date;
    }

    public LocalTime getTime() {
        return time;
    }

    public void setTime(LocalTime time) {
        this.time = time;
    }

    public int getTimeOffset() {
        return timeOffset;
    }

    public void setTimeOffset(int timeOffset) {
        this.timeOffset = timeOffset;
    }
}
