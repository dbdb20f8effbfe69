package com.jalmenex.life.appointment.dto;

import java.io.Serializable;

public class TimeRange implements Serializable {
    private static final long serialVersionUID = 1L;

    private int startOffset;
    private int endOffset;
    private Integer duration;
    private String color;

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
