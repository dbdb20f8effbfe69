/*
 * Groups TimeRange slots for one dayOfWeek under an id, name and description, with a validOn list
 * of Joda LocalDate days. Calendar holds a list of these groups. No check here ties the validOn
 * dates to dayOfWeek, and the slots are not ordered or checked for overlap.
 */
package com.jalmenex.life.appointment.dto;

import java.io.Serializable;
import java.util.List;

import org.joda.time.LocalDate;

public class TimeSlotGroup implements Serializable {
    private static final long serialVersionUID = 1L;

    private String id;
    private String name;
    private String description;
    /**
     * This is an Integer wrapper, so it is null when unset, and its range is not enforced here.
     */
    private Integer dayOfWeek;
    private List<LocalDate> validOn;
    private List<TimeRange> timeSlots;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public Integer getDayOfWeek() {
        return dayOfWeek;
    }

    public void setDayOfWeek(Integer dayOfWeek) {
        this.dayOfWeek = dayOfWeek;
    }

    public List<LocalDate> getValidOn() {
        return validOn;
    }

    public void setValidOn(List<LocalDate> validOn) {
        this.validOn = validOn;
    }

    public List<TimeRange> getTimeSlots() {
        return timeSlots;
    }

    public void setTimeSlots(List<TimeRange> timeSlots) {
        this.timeSlots = timeSlots;
    }
}
