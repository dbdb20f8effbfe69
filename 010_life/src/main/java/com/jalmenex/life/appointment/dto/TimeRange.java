/*
 * Serializable slot with startOffset, endOffset, duration and color. The duration is stored on its
 * own rather than derived, so nothing keeps it equal to endOffset minus startOffset. All three
 * numbers are nullable Integer wrappers, and the bean sets them without any checks.
 */
package com.jalmenex.life.appointment.dto;

import java.io.Serializable;

public class TimeRange implements Serializable {
    private static final long serialVersionUID = 1L;

    private Integer startOffset;
    private Integer endOffset;
    private Integer duration;
    private String color;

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

    public Integer getDuration() {
        return duration;
    }

    public void setDuration(Integer duration) {
        this.duration = duration;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }
}
