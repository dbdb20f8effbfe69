/*
 * Serializable holder that bundles calendars, physicians, appointment types and locations from the
 * admin data layer with five boolean switches and an end date. It keeps the same four
 * manual-configuration flags and end date as EsBookingConfig, but uses different element types for
 * calendars and physicians and adds appointment types, locations and a shared-calendar flag. It
 * does not extend EsBookingConfig, so an instance of one cannot be passed where the other is
 * expected. Every member is a plain accessor pair that performs no validation, copying or
 * derivation.
 */
package com.minetro.eservices.information.contract;

import com.minetro.eservices.dao.dpo.admin.IEsAppointmentTypeAdminBTGDpo;
import com.minetro.eservices.dao.dpo.admin.IEsCalendarTSGDpo;
import com.minetro.eservices.dao.dpo.admin.IEsLocationDpo;
import com.minetro.eservices.dao.dpo.admin.IEsPhysicianAdminBTGDpo;

import java.io.Serializable;
import java.util.Collection;

import org.joda.time.LocalDate;

/**
 * data transfer object to hold all information needed to load comprehensive booking configuration overview
 */
public class EsBookingConfigTSGBTG implements Serializable {
    /**
     * A fixed serialVersionUID keeps previously serialized instances readable after recompiling;
     * changing it makes those instances fail to deserialize.
     */
    private static final long serialVersionUID = -5227644490157671168L;
    /**
     * All four collections are null until set and are stored by reference. Serializing this object
     * also writes each collection and its elements, so they must be serializable at runtime or
     * writing fails.
     */
    private Collection<IEsCalendarTSGDpo> calendars;
    private Collection<IEsPhysicianAdminBTGDpo> physicians;
    private Collection<IEsAppointmentTypeAdminBTGDpo> appointmentTypes;
    private Collection<IEsLocationDpo> locations;
    /**
     * Every boolean switch defaults to false, so a new instance permits no kind of manual
     * configuration until each flag is set explicitly.
     */
    private boolean allowManualCalendarConfig;
    private boolean allowManualPhysicianConfig;
    private boolean allowManualAppointmentTypeConfig;
    private boolean allowManualBookableTimesConfig;
    /**
     * Set on its own, independent of the four allow flags; no code here ties it to the calendars
     * collection.
     */
    private boolean sharedCalendarConfig;

    /**
     * Joda-Time date with no time of day; it stays null until setUntil is called.
     */
    private LocalDate until;

    public Collection<IEsCalendarTSGDpo> getCalendars() {
        return calendars;
    }

    public void setCalendars(Collection<IEsCalendarTSGDpo> calendars) {
        this.calendars = calendars;
    }

    public Collection<IEsPhysicianAdminBTGDpo> getPhysicians() {
        return physicians;
    }

    public void setPhysicians(Collection<IEsPhysicianAdminBTGDpo> physicians) {
        this.physicians = physicians;
    }

    public Collection<IEsAppointmentTypeAdminBTGDpo> getAppointmentTypes() {
        return appointmentTypes;
    }

    public void setAppointmentTypes(Collection<IEsAppointmentTypeAdminBTGDpo> appointmentTypes) {
        this.appointmentTypes = appointmentTypes;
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


    public boolean isSharedCalendarConfig() {
        return sharedCalendarConfig;
    }

    public void setSharedCalendarConfig(boolean sharedCalendarConfig) {
        this.sharedCalendarConfig = sharedCalendarConfig;
    }

    /**
     * The locations accessors are the only way to fill the fourth collection; until setLocations
     * is called, getLocations returns null.
     */
    public Collection<IEsLocationDpo> getLocations() {
        return locations;
    }

    public void setLocations(Collection<IEsLocationDpo> locations) {
        this.locations = locations;
    }
}
