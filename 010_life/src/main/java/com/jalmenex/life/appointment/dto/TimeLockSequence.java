/*
 * Locks a time span for one target, named by lockedId and lockedName. Its kind is given by
 * lockType, which is INSTITUTION, CALENDAR or PHYSICIAN. The lock runs from dateFrom to dateUntil,
 * with a wholeDay flag and a free-text note. The bean stores these values without checking that
 * dateFrom precedes dateUntil.
 */
package com.jalmenex.life.appointment.dto;

import java.io.Serializable;

import org.joda.time.LocalDateTime;

public class TimeLockSequence implements Serializable {
    private static final long serialVersionUID = 1L;

    private String lockedId;
    private String lockedName;
    private TimeLockSequenceType lockType;
    /**
     * A Joda LocalDateTime carries no time zone, so both ends of the span are wall-clock times.
     */
    private LocalDateTime dateFrom;
    private LocalDateTime dateUntil;
    /**
     * This is a primitive boolean that defaults to false. The bean keeps it alongside dateFrom and
     * dateUntil and does not adjust them when it is true.
     */
    private boolean wholeDay;
    private String note;

    public String getLockedId() {
        return lockedId;
    }

    public void setLockedId(String lockedId) {
        this.lockedId = lockedId;
    }

    public String getLockedName() {
        return lockedName;
    }

    public void setLockedName(String lockedName) {
        this.lockedName = lockedName;
    }

    public TimeLockSequenceType getLockType() {
        return lockType;
    }

    public void setLockType(TimeLockSequenceType lockType) {
        this.lockType = lockType;
    }

    public LocalDateTime getDateFrom() {
        return dateFrom;
    }

    public void setDateFrom(LocalDateTime dateFrom) {
        this.dateFrom = dateFrom;
    }

    public LocalDateTime getDateUntil() {
        return dateUntil;
    }

    public void setDateUntil(LocalDateTime dateUntil) {
        this.dateUntil = dateUntil;
    }

    public boolean isWholeDay() {
        return wholeDay;
    }

    public void setWholeDay(boolean wholeDay) {
        this.wholeDay = wholeDay;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }
}
