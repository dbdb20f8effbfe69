/*
 * Groups BookableTime windows under their own id, exId, name and description. The group is bounded
 * by a Joda LocalDate start and end and narrowed by a list of validDays dates and a list of
 * validWeeks numbers. AppointmentType and AppointmentTypeSync both hold lists of these groups. The
 * bean only stores values: it never checks that startDate precedes endDate or that validDays fall
 * inside that range.
 */
package com.jalmenex.life.appointment.dto;

import java.io.Serializable;
import java.util.List;

import org.joda.time.LocalDate;

public class BookableTimeGroup implements Serializable {
    private static final long serialVersionUID = 1L;

    private String id;
    private String exId;
    private String name;
    private String description;
    /**
     * A Joda LocalDate has no time of day or zone, so these bounds are whole calendar days.
     */
    private LocalDate startDate;
    private LocalDate endDate;
    private List<LocalDate> validDays;
    /**
     * Week numbers are stored as Integer values, and this class does not define which
     * week-numbering scheme they follow.
     */
    private List<Integer> validWeeks;
    private List<BookableTime> bookableTimes;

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

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public LocalDate getStartDate() {
        return startDate;
    }

    public void setStartDate(LocalDate startDate) {
        this.startDate = startDate;
    }

    public LocalDate getEndDate() {
        return endDate;
    }

    public void setEndDate(LocalDate endDate) {
        this.endDate = endDate;
    }

    public List<LocalDate> getValidDays() {
        return validDays;
    }

    public void setValidDays(List<LocalDate> validDays) {
        this.validDays = validDays;
    }

    public List<Integer> getValidWeeks() {
        return validWeeks;
    }

    public void setValidWeeks(List<Integer> validWeeks) {
        this.validWeeks = validWeeks;
    }

    public List<BookableTime> getBookableTimes() {
        return bookableTimes;
    }

    public void setBookableTimes(List<BookableTime> bookableTimes) {
        this.bookableTimes = bookableTimes;
    }
}
