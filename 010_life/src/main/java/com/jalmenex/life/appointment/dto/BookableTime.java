/*
 * Describes one bookable window: a dayOfWeek number, start and end offsets, string flags, and ex
 * ids of patient groups. The numbers are Integer wrappers, so each may be null. Nothing here
 * checks that startOffset is below endOffset or that dayOfWeek lies in a valid range.
 */
package com.jalmenex.life.appointment.dto;

import java.io.Serializable;
import java.util.List;

public class BookableTime implements Serializable {
    private static final long serialVersionUID = 1L;

    private Integer dayOfWeek;
    private Integer startOffset;
    private Integer endOffset;
    private List<String> flags;
    /**
     * Patient groups are referenced by ex id here, not by internal id.
     */
    private List<String> patientGroupsExIds;

    public Integer getDayOfWeek() {
        return dayOfWeek;
    }

    public void setDayOfWeek(Integer dayOfWeek) {
        this.dayOfWeek = dayOfWeek;
    }

    public Integer getStartOffset() {
        return startOffset;
    }

    public void setStartOffset(Integer startOffset) {
        this.startOffset = startOffset;
    }

    public Integer getEndOffset() {
        return endOffset;
    }

    public void setEndOffset(Integer endOffset) {
        this.endOffset = endOffset;
    }

    public List<String> getFlags() {
        return flags;
    }

    public void setFlags(List<String> flags) {
        this.flags = flags;
    }

    public List<String> getPatientGroupsExIds() {
        return patientGroupsExIds;
    }

    public void setPatientGroupsExIds(List<String> patientGroupsExIds) {
        this.patientGroupsExIds = patientGroupsExIds;
    }
}
