/*
 * Serializable booking configuration of an institution, returned by getAppointmentConfig and
 * passed to syncAppointmentConfig. It holds calendars, physicians, extended physicians, locations
 * and a shared-calendar flag, and carries no logic.
 */
package com.jalmenex.life.appointment.dto;

import com.jalmenex.life.practice.dto.Practice;

import java.io.Serializable;
import java.util.List;

public class AppointmentConfig implements Serializable {
    private static final long serialVersionUID = 1L;

    private List<Calendar> calendars;
    private List<Physician> physicians;
    /**
     * Extended physicians are held as Practice objects, the type the extended-physician methods of
     * AppointmentConfigService use.
     */
    private List<Practice> extendedPhysicians;
    private List<Location> locations;
    /**
     * A primitive boolean, so it defaults to false, while every list stays null until set.
     */
    private boolean sharedCalendarConfig;

    public List<Calendar> getCalendars() {
        return calendars;
    }

    public void setCalendars(List<Calendar> calendars) {
        this.calendars = calendars;
    }

    public List<Physician> getPhysicians() {
        return physicians;
    }

    public void setPhysicians(List<Physician> physicians) {
        this.physicians = physicians;
    }

    public List<Practice> getExtendedPhysicians() {
        return extendedPhysicians;
    }

    public void setExtendedPhysicians(List<Practice> extendedPhysicians) {
        this.extendedPhysicians = extendedPhysicians;
    }

    public List<Location> getLocations() {
        return locations;
    }

    public void setLocations(List<Location> locations) {
        this.locations = locations;
    }

    public boolean isSharedCalendarConfig() {
        return sharedCalendarConfig;
    }

    public void setSharedCalendarConfig(boolean sharedCalendarConfig) {
        this.sharedCalendarConfig = sharedCalendarConfig;
    }
}
