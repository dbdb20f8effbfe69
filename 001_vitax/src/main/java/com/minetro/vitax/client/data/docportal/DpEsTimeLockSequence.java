/*
 * Maps a time lock sequence between DocPortal and the appointment DTO TimeLockSequence: a name, a
 * lock type, from/until date-times, a whole-day flag and a note. Two methods copy this entity into
 * a new DTO, and tpDpTimeLockSequence copies a DTO back into this entity. The logger records only
 * lock types that fail conversion.
 */
package com.minetro.vitax.client.data.docportal;

import com.jalmenex.life.appointment.dto.TimeLockSequence;
import com.jalmenex.life.appointment.dto.TimeLockSequenceType;
import com.minetro.docportal.jdpconnect.ObjectstateObject;
import com.minetro.vitax.client.data.docportal.utility.DpDateTime;
import com.minetro.vitax.client.ws.api.data.ClientException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DpEsTimeLockSequence extends DocPortalEntity {

    private static final long serialVersionUID = -29295579848117518L;

    private static final Logger log = LoggerFactory.getLogger(DpEsTimeLockSequence.class);

    @DpName
    private String lockName;

    @DpName
    private TimeLockSequenceType lockType;

    /**
     * Starts as a fresh DpDateTime. Both conversions call getLocalDateTime on from and until, so a
     * null passed to setFrom or setUntil makes them throw.
     */
    @DpName
    private DpDateTime from = new DpDateTime();

    @DpName
    private DpDateTime until = new DpDateTime();

    @DpName
    private boolean wholeDay;

    @DpName
    private String note;

    public DpEsTimeLockSequence() {
        super(HostActionType.EsTimeLockSequence);
    }

    public DpEsTimeLockSequence(ObjectstateObject order) throws ClientException {
        super(HostActionType.EsTimeLockSequence);

        if (order != null) {
            fromObjectstateObject(order);
        }
    }

    /**
     * Copies each field straight across, including the lock type object itself, without the name
     * lookup that toTimeLockSequence performs.
     */
    public TimeLockSequence createEsTimeLockSequence() {
        TimeLockSequence esTimeLockSequence = new TimeLockSequence();
        esTimeLockSequence.setNote(getNote());
        esTimeLockSequence.setDateFrom(getFrom().getLocalDateTime());
        esTimeLockSequence.setDateUntil(getUntil().getLocalDateTime());
        esTimeLockSequence.setLockedName(getLockName());
        esTimeLockSequence.setLockType(getLockType());
        esTimeLockSequence.setWholeDay(isWholeDay());

        return esTimeLockSequence;
    }

    public TimeLockSequence toTimeLockSequence() {
        TimeLockSequence timeLockSequence = new TimeLockSequence();
        timeLockSequence.setNote(getNote());
        timeLockSequence.setDateFrom(getFrom().getLocalDateTime());
        timeLockSequence.setDateUntil(getUntil().getLocalDateTime());
        timeLockSequence.setLockedName(getLockName());
        try {
            // Looks the type up by its upper-cased name, so a constant named abc would be matched
            // as ABC. A null lock type or an unmatched name throws; the catch logs a warning and
            // setLockType is skipped, while the remaining fields are still copied.
            timeLockSequence.setLockType(TimeLockSequenceType.valueOf(getLockType().name().toUpperCase()));
        } catch (Exception exn) {
            log.warn("Unknown TimeLockSequenceType {}", getLockType());
        }

        timeLockSequence.setWholeDay(isWholeDay());

        return timeLockSequence;
    }

    public String getLockName() {
        return lockName;
    }

    public void setLockName(String lockName) {
        this.lockName = lockName;
    }

    public TimeLockSequenceType getLockType() {
        return lockType;
    }

    public void setLockType(TimeLockSequenceType lockType) {
        this.lockType = lockType;
    }

    public DpDateTime getFrom() {
        return from;
    }

    public void setFrom(DpDateTime from) {
        this.from = from;
    }

    public DpDateTime getUntil() {
        return until;
    }

    public void setUntil(DpDateTime until) {
        this.until = until;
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

    /**
     * Copies a DTO into this entity. Note, lock name and whole-day are always overwritten, even
     * with null. Dates and lock type are replaced only when the DTO carries a value, so earlier
     * values survive a null there.
     */
    public void tpDpTimeLockSequence(TimeLockSequence timeLockSequence) {
        setNote(timeLockSequence.getNote());

        if (timeLockSequence.getDateFrom() != null) {
            setFrom(new DpDateTime(timeLockSequence.getDateFrom()));
        }

        if (timeLockSequence.getDateUntil() != null) {
            setUntil(new DpDateTime(timeLockSequence.getDateUntil()));
        }

        setLockName(timeLockSequence.getLockedName());

        if (timeLockSequence.getLockType() != null) {
            try {
                // Uses the same upper-cased name lookup as toTimeLockSequence. If it fails, the
                // warning is logged and the current lock type stays in place.
                setLockType(TimeLockSequenceType.valueOf(timeLockSequence.getLockType().name().toUpperCase()));
            } catch (Exception exn) {
                log.warn("Unknown TimeLockSequenceType {}", getLockType());
            }
        }

        setWholeDay(timeLockSequence.isWholeDay());
    }

}
