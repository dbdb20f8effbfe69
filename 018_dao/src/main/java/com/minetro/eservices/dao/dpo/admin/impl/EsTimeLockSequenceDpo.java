/*
 * Holds one time lock sequence: from and until date-times, the locked id, a name, a lock type, a
 * whole-day flag and a note, each set and read directly. Time lock items keep a reference to this
 * object to reach its type and name, so changes made here show through every item holding it.
 */
package com.minetro.eservices.dao.dpo.admin.impl;

import com.minetro.eservices.dao.dpo.admin.IEsTimeLockSequenceDpo;
import com.minetro.eservices.dao.dpo.impl.AbstractEsEntityRelatedDpo;
import com.minetro.eservices.dao.entity.api.EsTimeLockSequenceType;

import org.joda.time.LocalDateTime;

/**
 * Represents one time lock sequence.
 */
@Deprecated
public class EsTimeLockSequenceDpo extends AbstractEsEntityRelatedDpo implements IEsTimeLockSequenceDpo {

    private static final long serialVersionUID = 7454094146717181781L;
    private String note;
    /**
     * Joda LocalDateTime values are immutable, so storing and returning the caller's instance
     * shares no changeable state.
     */
    private LocalDateTime from;
    private LocalDateTime until;
    private String lockedId;
    private String lockName;
    private EsTimeLockSequenceType lockType;
    /**
     * Primitive, so a fresh sequence is not whole-day; setting it leaves from and until untouched.
     */
    private boolean wholeDay;

    public EsTimeLockSequenceDpo() {
    }

    @Override
    public String getLockName() {
        return lockName;
    }


    @Override
    public LocalDateTime getFrom() {
        return from;
    }

    @Override
    public String getLockedId() {
        return lockedId;
    }

    @Override
    public EsTimeLockSequenceType getLockType() {
        return lockType;
    }

    @Override
    public String getNote() {
        return note;
    }

    @Override
    public LocalDateTime getUntil() {
        return until;
    }

    @Override
    public boolean isWholeDay() {
        return wholeDay;
    }

    @Override
    public void setFrom(LocalDateTime aValue) {
        this.from = aValue;
    }

    @Override
    public void setLockedId(String aValue) {
        this.lockedId = aValue;
    }

    @Override
    public void setLockName(String lockName) {
        this.lockName = lockName;
    }

    @Override
    public void setLockType(EsTimeLockSequenceType aValue) {
        this.lockType = aValue;
    }

    @Override
    public void setNote(String aValue) {
        this.note = aValue;
    }

    /**
     * No check that from precedes until, in contrast to EsTimeFrameDpo.setUntil; either value may
     * also be null.
     */
    @Override
    public void setUntil(LocalDateTime aValue) {
        this.until = aValue;
    }

    @Override
    public void setWholeDay(boolean aValue) {
        this.wholeDay = aValue;
    }

}
