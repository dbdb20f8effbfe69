/*
 * Describes an appointment type for syncing. It is keyed by ex ids and has no internal id of its
 * own. It refers to its location by locationExId and to calendars by a list of calendarExIds,
 * while the physician appears as both physicianId and physicianExId. Compared with
 * AppointmentType, it replaces the single locationId and calendarId with ex-id references and
 * allows several calendars. The fields are nullable values with unchecked getters and setters.
 */
package com.jalmenex.life.appointment.dto;

import java.io.Serializable;
import java.util.List;

public class AppointmentTypeSync implements Serializable {
    private static final long serialVersionUID = 1L;

    private String exId;
    private String name;
    private String additionalInfo;
    private String color;
    private Integer timeDuration;
    private Boolean videoAppointment;
    private String physicianId;
    private String physicianExId;
    private String locationExId;
    /**
     * Because this is a list, one type can point at zero, one or many calendars. The bean treats a
     * null list and an empty list as different values and does not merge them.
     */
    private List<String> calendarExIds;
    /**
     * AppointmentType uses the same BookableTimeGroup class, so groups can be handed from one bean
     * to the other without conversion.
     */
    private List<BookableTimeGroup> bookableTimeGroups;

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

    public String getPhysicianId() {
        return physicianId;
    }

    public void setPhysicianId(String physicianId) {
        this.physicianId = physicianId;
    }

    public String getPhysicianExId() {
        return physicianExId;
    }

    public void setPhysicianExId(String physicianExId) {
        this.physicianExId = physicianExId;
    }

    public String getLocationExId() {
        return locationExId;
    }

    public void setLocationExId(String locationExId) {
        this.locationExId = locationExId;
    }

    public List<String> getCalendarExIds() {
        return calendarExIds;
    }

    public void setCalendarExIds(List<String> calendarExIds) {
        this.calendarExIds = calendarExIds;
    }

    public List<BookableTimeGroup> getBookableTimeGroups() {
        return bookableTimeGroups;
    }

    public void setBookableTimeGroups(List<BookableTimeGroup> bookableTimeGroups) {
        this.bookableTimeGroups = bookableTimeGroups;
    }
}
