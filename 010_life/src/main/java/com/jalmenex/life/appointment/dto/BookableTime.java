package com.jalmenex.life.appointment.dto;

import java.io.Serializable;
import java.util.List;

public class BookableTime implements Serializable {
    private static final long serialVersionUID = 1L;

    private Integer dayOfWeek;
    private int startOffset;
    private int endOffset;
    private List<String> flags;
    private List<String> patientGroupsExIds;

    public Integer getDayOfWeek() {
        return dayOfWeek;
    }

    public void setDayOfWeek(Integer dayOfWeek) {
        this.dayOfWeek = dayOfWeek;
    }

    public int getStartOffset() {
        return startOffset;
    }

    public void setStartOffset(int startOffset) {
        this.startOffset = startOffset;
    }

    public int getEndOffset() {
        return endOffset;
    }

    public void setEndOffset(int endOffset) {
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
