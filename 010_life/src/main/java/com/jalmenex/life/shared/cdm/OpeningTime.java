/*
 * Serializable opening slot: a day string, start and end LocalTime values, and free-text
 * additional info. Nothing checks that startTime comes before endTime or that day holds a
 * recognised value. LocalTime has no date, so a slot running past midnight cannot be expressed by
 * start and end alone.
 */
package com.jalmenex.life.shared.cdm;

import java.io.Serializable;

import org.joda.time.LocalTime;

public class OpeningTime implements Serializable {
    private static final long serialVersionUID = 1L;

    private String day;
    private LocalTime startTime;
    private LocalTime endTime;
    private String additionalInfo;

    public String getDay() {
        return day;
    }

    public void setDay(String day) {
        this.day = day;
    }

    public LocalTime getStartTime() {
        return startTime;
    }

    public void setStartTime(LocalTime startTime) {
        this.startTime = startTime;
    }

    public LocalTime getEndTime() {
        return endTime;
    }

    public void setEndTime(LocalTime endTime) {
        this.endTime = endTime;
    }

    public String getAdditionalInfo() {
        return additionalInfo;
    }

    public void setAdditionalInfo(String additionalInfo) {
        this.additionalInfo = additionalInfo;
    }
}
