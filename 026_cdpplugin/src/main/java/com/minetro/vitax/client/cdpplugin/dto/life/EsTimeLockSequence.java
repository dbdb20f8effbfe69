/*
 * Records a named, typed lock span with from and until dates, a whole-day flag and a free-text
 * note, all fixed at construction and returned unchanged.
 */
package com.minetro.vitax.client.cdpplugin.dto.life;

import com.minetro.vitax.client.cdpplugin.dto.LifeDateFormat;

import java.util.Date;

@SuppressWarnings({ "unused" })
public class EsTimeLockSequence extends LifeObject {

    private final String lockName;
    private final String lockType;
    // Both bounds use the full date-time format constant, unlike the date-only fields of
    // EsBookableTimeGroup.
    @LifeDateFormat(format = LifeDateFormat.DateFormat.LIFE_DATE_TIME_FULL)
    private final Date from;
    @LifeDateFormat(format = LifeDateFormat.DateFormat.LIFE_DATE_TIME_FULL)
    private final Date until;
    // This is a primitive boolean, so it can never be null, unlike the Boolean flags in the other
    // classes.
    private final boolean wholeDay;
    private final String note;


    // Every reference field becomes null; only wholeDay gets a concrete value, false.
    @SuppressWarnings("unused")
    private EsTimeLockSequence() {
        this(null, null, null, null, false, null);
    }


    public EsTimeLockSequence(String lockName, String lockType, Date from, Date until, boolean wholeDay, String note) {
        this.lockName = lockName;
        this.lockType = lockType;
        this.from = from;
        this.until = until;
        this.wholeDay = wholeDay;
        this.note = note;
    }


    public String getLockName() {
        return lockName;
    }


    public String getLockType() {
        return lockType;
    }


    public Date getFrom() {
        return from;
    }


    public Date getUntil() {
        return until;
    }


    public boolean isWholeDay() {
        return wholeDay;
    }


    public String getNote() {
        return note;
    }


    @Override
    public String toString() {
        return "EsTimeLockSequence [lockName=" + lockName + ", lockType=" + lockType + ", from=" + from + ", until=" + until
               + ", wholeDay=" + wholeDay + ", note=" + note + ", toString()=" + super.toString() + "]";
    }
}
