/*
 * Describes an appointment type: its id and exId, display text, color, duration and video flag,
 * the location, physician and calendar it points to by id strings, and its bookable time groups.
 * Every field is a nullable wrapper or reference with a plain getter and setter and no validation,
 * so callers must handle null for timeDuration, videoAppointment and the list. The
 * bookableTimeGroups list is kept by reference, so changes made through the getter show up in this
 * object.
 */
package com.jalmenex.life.appointment.dto;

import java.io.Serializable;
import java.util.List;

public class AppointmentType implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * id and exId are separate identifiers, and nothing here keeps them consistent with each
     * other.
     */
    private String id;
    private String exId;
    private String name;
    private String additionalInfo;
    private String color;
    /**
     * This is an Integer rather than an int, so an unset duration reads as null, and unboxing it
     * without a check throws NullPointerException.
     */
    private Integer timeDuration;
    private Boolean videoAppointment;
    private String locationId;
    private String physicianId;
    private String calendarId;
    private List<BookableTimeGroup> bookableTimeGroups;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getExId() {
        return exId;
    }

    public void setExId(String exId) {
        this.exId = exId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAdditionalInfo() {
        return additionalInfo;
    }

    public void setAdditionalInfo(String additionalInfo) {
        this.additionalInfo = additionalInfo;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public Integer getTimeDuration() {
        return timeDuration;
    }

    public void setTimeDuration(Integer timeDuration) {
        this.timeDuration = timeDuration;
    }

    public Boolean getVideoAppointment() {
        return videoAppointment;
    }

    public void setVideoAppointment(Boolean videoAppointment) {
        this.videoAppointment = videoAppointment;
    }

    public String getLocationId() {
        return locationId;
    }

    public void setLocationId(String locationId) {
        this.locationId = locationId;
    }

    public String getPhysicianId() {
        return physicianId;
    }

    public void setPhysicianId(String physicianId) {
        this.physicianId = physicianId;
    }

    public String getCalendarId() {
        return calendarId;
    }

    public void setCalendarId(String calendarId) {
        this.calendarId = calendarId;
    }

    public List<BookableTimeGroup> getBookableTimeGroups() {
        return bookableTimeGroups;
    }

    public void setBookableTimeGroups(List<BookableTimeGroup> bookableTimeGroups) {
        this.bookableTimeGroups = bookableTimeGroups;
    }
}
