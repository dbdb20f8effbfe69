/*
 * Serializable query criteria for appointments: collections of ids, external ids, calendar
 * external ids and statuses, an institution id, and a date range. Every field starts null and each
 * setter stores the given reference as is. The bean itself applies no filtering.
 */
package com.jalmenex.life.appointment.dto;

import java.io.Serializable;
import java.util.Collection;

import org.joda.time.LocalDate;

public class AppointmentFilter implements Serializable {
    private static final long serialVersionUID = 1L;

    private Collection<String> ids;
    private Collection<String> exIds;
    private Collection<String> calendarExIds;
    private String institutionId;
    /**
     * Lower bound of the range, inclusive by its name; end is the upper bound, and this bean does
     * not say whether end is inclusive.
     */
    private LocalDate dateLaterThanOrEqual;
    private LocalDate end;
    /**
     * Takes several statuses at once, unlike the single status on AppointmentEncrypted.
     */
    private Collection<AppointmentStatus> status;

    public Collection<String> getIds() {
        return ids;
    }

    public void setIds(Collection<String> ids) {
        this.ids = ids;
    }

    public Collection<String> getExIds() {
        return exIds;
    }

    public void setExIds(Collection<String> exIds) {
        this.exIds = exIds;
    }

    public Collection<String> getCalendarExIds() {
        return calendarExIds;
    }

    public void setCalendarExIds(Collection<String> calendarExIds) {
        this.calendarExIds = calendarExIds;
    }

    public String getInstitutionId() {
        return institutionId;
    }

    public void setInstitutionId(String institutionId) {
        this.institutionId = institutionId;
    }

    public LocalDate getDateLaterThanOrEqual() {
        return dateLaterThanOrEqual;
    }

    public void setDateLaterThanOrEqual(LocalDate dateLaterThanOrEqual) {
        this.dateLaterThanOrEqual = dateLaterThanOrEqual;
    }

    public LocalDate getEnd() {
        return end;
    }

    public void setEnd(LocalDate end) {
        this.end = end;
    }

    public Collection<AppointmentStatus> getStatus() {
        return status;
    }

    public void setStatus(Collection<AppointmentStatus> status) {
        this.status = status;
    }
}
