/*
 * Holds one time lock occurrence: a date, a note, an integer offset and duration, and a reference
 * to its sequence, each behind a direct getter and setter with no checks.
 */
package com.minetro.eservices.dao.dpo.admin.impl;

import com.minetro.eservices.dao.dpo.admin.IEsTimeLockDpo;
import com.minetro.eservices.dao.dpo.admin.IEsTimeLockSequenceDpo;
import com.minetro.eservices.dao.dpo.impl.AbstractEsEntityRelatedDpo;

import java.util.Date;

/**
 * Represents one time lock date (or duration) fired by its time lock sequence.
 * It does not contain the type and name of linked TL sequence
 * ({@link IEsTimeLockDpo#getTimeLockSequence()} -> {@link IEsTimeLockSequenceDpo#getLockType()} / {@link IEsTimeLockSequenceDpo#getLockName()} )
 */
@Deprecated
public class EsTimeLockDpo extends AbstractEsEntityRelatedDpo implements IEsTimeLockDpo {

    private static final long serialVersionUID = 4210570484770524006L;
    /**
     * java.util.Date is mutable and kept by reference in both directions, so changing the instance
     * passed in or returned changes this lock's date.
     */
    private Date date;
    private String note;
    /**
     * Offset and duration are stored raw; unlike EsTimeFrameDpo, no from/until times are derived
     * or validated here.
     */
    private Integer timeDuration;
    private Integer timeOffset;
    private IEsTimeLockSequenceDpo timeLockSequence;

    public EsTimeLockDpo() {

    }

    @Override
    public Date getDate() {
        return date;
    }

    @Override
    public void setDate(Date date) {
        this.date = date;
    }

    @Override
    public String getNote() {
        return note;
    }

    @Override
    public void setNote(String note) {
        this.note = note;
    }

    @Override
    public Integer getTimeDuration() {
        return timeDuration;
    }

    @Override
    public void setTimeDuration(Integer timeDuration) {
        this.timeDuration = timeDuration;
    }

    @Override
    public Integer getTimeOffset() {
        return timeOffset;
    }

    @Override
    public void setTimeOffset(Integer timeOffset) {
        this.timeOffset = timeOffset;
    }
    
    /**
     * Only this side of the link is set; nothing is called on the sequence, so it gains no
     * reference back to this lock.
     */
    @Override
    public void setTimeLockSequence(IEsTimeLockSequenceDpo sequenceDpo) {
        this.timeLockSequence = sequenceDpo;
    }

    @Override
    public IEsTimeLockSequenceDpo getTimeLockSequence() {
        return timeLockSequence;
    }
}
