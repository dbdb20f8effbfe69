/*
 * Serializable holder that bundles calendar and physician records from the admin data layer with
 * four independent manual-configuration switches and an end date, so a single object can carry the
 * whole overview. Each member is a plain accessor pair: nothing is validated, copied or derived,
 * and no switch affects another.
 */
package com.minetro.eservices.information.contract;

import com.minetro.eservices.dao.dpo.admin.IEsCalendarDpo;
import com.minetro.eservices.dao.dpo.admin.IEsPhysicianAdminDpo;

import java.io.Serializable;
import java.util.Collection;

import org.joda.time.LocalDate;

/**
 * data transfer object to hold all information needed to load comprehensive booking configuration overview
 */
@Deprecated
public class EsBookingConfig implements Serializable {
    /**
     * A fixed serialVersionUID keeps previously serialized instances readable after recompiling;
     * changing it makes those instances fail to deserialize.
     */
    private static final long serialVersionUID = -8039862413189552434L;
    /**
     * Stored by reference and null until set, so readers must handle a missing collection as well
     * as an empty one. Java serialization writes the collection and its elements as well, so each
     * must be serializable at runtime or writing fails with NotSerializableException.
     */
    private Collection<IEsCalendarDpo> calendars;
    private Collection<IEsPhysicianAdminDpo> physicians;
    /**
     * The four allow flags default to false, so a new instance permits no kind of manual
     * configuration until each flag is set explicitly.
     */
    private boolean allowManualCalendarConfig;
    private boolean allowManualPhysicianConfig;
    private boolean allowManualAppointmentTypeConfig;
    private boolean allowManualBookableTimesConfig;
    /**
     * Joda-Time date with no time of day; it is null until setUntil is called, and nothing here
     * compares it with the other fields.
     */
    private LocalDate until;

    public Collection<IEsCalendarDpo> getCalendars() {
        return calendars;
    }

    public void setCalendars(Collection<IEsCalendarDpo> calendars) {
        this.calendars = calendars;
    }

    public Collection<IEsPhysicianAdminDpo> getPhysicians() {
        return physicians;
    }

    public void setPhysicians(Collection<IEsPhysicianAdminDpo> physicians) {
        this.physicians = physicians;
    }

    public boolean isAllowManualCalendarConfig() {
        return allowManualCalendarConfig;
    }

    public void setAllowManualCalendarConfig(boolean allowManualCalendarConfig) {
        this.allowManualCalendarConfig = allowManualCalendarConfig;
    }

    public boolean isAllowManualPhysicianConfig() {
        return allowManualPhysicianConfig;
    }

    public void setAllowManualPhysicianConfig(boolean allowManualPhysicianConfig) {
        this.allowManualPhysicianConfig = allowManualPhysicianConfig;
    }

    public boolean isAllowManualAppointmentTypeConfig() {
        return allowManualAppointmentTypeConfig;
    }

    public void setAllowManualAppointmentTypeConfig(boolean allowManualAppointmentTypeConfig) {
        this.allowManualAppointmentTypeConfig = allowManualAppointmentTypeConfig;
    }

    public boolean isAllowManualBookableTimesConfig() {
        return allowManualBookableTimesConfig;
    }

    public void setAllowManualBookableTimesConfig(boolean allowManualBookableTimesConfig) {
        this.allowManualBookableTimesConfig = allowManualBookableTimesConfig;
    }

    public void setUntil(LocalDate until) {
        this.until = until;
    }

    public LocalDate getUntil() {
        return until;
    }
}
