/*
 * Calendar bean that extends VersionedObject and adds an exId, a name, an online flag, a timeGrid
 * integer, the ids of pro users with access, and a list of TimeSlotGroup entries. CalendarView
 * bundles a list of these calendars. All added fields are nullable and are set without checks.
 */
package com.jalmenex.life.appointment.dto;

import com.jalmenex.life.common.dto.VersionedObject;

import java.util.Collection;
import java.util.List;

public class Calendar extends VersionedObject {
    private static final long serialVersionUID = 1L;

    private String exId;
    private String name;
    private Boolean online;
    /**
     * This is an Integer wrapper, so it is null when unset, and unboxing it without a check throws
     * NullPointerException.
     */
    private Integer timeGrid;
    /**
     * Typed as Collection rather than List, so callers should rely on neither order nor index
     * access.
     */
    private Collection<String> proUserIdsWithAccess;
    private List<TimeSlotGroup> timeSlotGroups;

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

    public Boolean getOnline() {
        return online;
    }

    public void setOnline(Boolean online) {
        this.online = online;
    }

    public Integer getTimeGrid() {
        return timeGrid;
    }

    public void setTimeGrid(Integer timeGrid) {
        this.timeGrid = timeGrid;
    }

    public Collection<String> getProUserIdsWithAccess() {
        return proUserIdsWithAccess;
    }

    public void setProUserIdsWithAccess(Collection<String> proUserIdsWithAccess) {
        this.proUserIdsWithAccess = proUserIdsWithAccess;
    }

    public List<TimeSlotGroup> getTimeSlotGroups() {
        return timeSlotGroups;
    }

    public void setTimeSlotGroups(List<TimeSlotGroup> timeSlotGroups) {
        this.timeSlotGroups = timeSlotGroups;
    }
}
