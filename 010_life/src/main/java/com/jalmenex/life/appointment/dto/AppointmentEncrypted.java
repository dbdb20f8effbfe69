/*
 * Appointment in the form the remote AppointmentService stores and returns. It is the
 * AbstractEncrypted base plus plain fields declared here: external id, institution, status and
 * calendar external id.
 */
package com.jalmenex.life.appointment.dto;

import com.jalmenex.life.common.dto.AbstractEncrypted;

public class AppointmentEncrypted extends AbstractEncrypted {
    private static final long serialVersionUID = 1L;

    /**
     * updateAppointment matches an existing appointment either by id or by this external id.
     */
    private String exId;
    private String institutionId;
    private AppointmentStatus status;
    /**
     * Points to a calendar by its external id, the key that findCalendarByExId looks up.
     */
    private String calendarExId;

    public String getExId() {
        return exId;
    }

    public void setExId(String exId) {
        this.exId = exId;
    }

    public String getInstitutionId() {
        return institutionId;
    }

    public void setInstitutionId(String institutionId) {
        this.institutionId = institutionId;
    }

    public AppointmentStatus getStatus() {
        return status;
    }

    public void setStatus(AppointmentStatus status) {
        this.status = status;
    }

    public String getCalendarExId() {
        return calendarExId;
    }

    public void setCalendarExId(String calendarExId) {
        this.calendarExId = calendarExId;
    }
}
