/*
 * Stores a weekly time frame as a day of week plus offset and duration integers, deriving the from
 * and until times through DpoTools; the time setters keep the integers consistent, while the raw
 * offset and duration setters write them unchecked.
 */
package com.minetro.eservices.dao.dpo.admin.impl;

import com.minetro.eservices.dao.dpo.DpoTools;
import com.minetro.eservices.dao.dpo.admin.IEsTimeFrameDpo;
import com.minetro.eservices.dao.dpo.impl.AbstractEsEntityRelatedDpo;

import org.joda.time.LocalTime;

public class EsTimeFrameDpo extends AbstractEsEntityRelatedDpo implements IEsTimeFrameDpo {

    private static final long serialVersionUID = -3177902034550139703L;
    private Integer dayOfWeek;
    private Integer timeOffset;
    private Integer timeDuration;
    
    public EsTimeFrameDpo() {        
    }

    @Override
    public Integer getDayOfWeek() {
        return dayOfWeek;
    }

    @Override
    public LocalTime getFrom() {
        return DpoTools.toLocalTime(timeOffset);
    }

    /**
     * Computes offset plus duration, e.g. 480 + 60 passes 540 to DpoTools; a null in either field
     * throws NullPointerException on unboxing.
     */
    @Override
    public LocalTime getUntil() {
        return DpoTools.toLocalTime(timeOffset + timeDuration);
    }

    @Override
    public void setDayOfWeek(Integer aValue) {
        dayOfWeek = aValue;
    }

    /**
     * Captures until before moving the offset, so until stays fixed and only the duration changes;
     * if setUntil then throws, timeOffset has already been replaced.
     */
    @Override
    public void setFrom(LocalTime aValue) {
        LocalTime until = getUntil();
        timeOffset = DpoTools.toOffset(aValue);
        setUntil(until);
    }

    /**
     * An until equal to from passes the check; only a strictly earlier one is rejected.
     */
    @Override
    public void setUntil(LocalTime aValue) {
        if (getFrom().isAfter(aValue)) {
            throw new IllegalArgumentException("Until cannot be earlier than from!");
        }
        timeDuration = DpoTools.toDuration(getFrom(), aValue);
    }
    
    /**
     * Needed on a fresh object, where setFrom fails because getUntil unboxes the null fields; no
     * from/until ordering check is made here.
     */
    public void init(LocalTime from, LocalTime until) {
        this.timeOffset = DpoTools.toOffset(from);
        this.timeDuration = DpoTools.toDuration(getFrom(), until);
    }

    @Override
    public Integer getTimeDuration() {
        return timeDuration;
    }

    @Override
    public void setTimeDuration(Integer aValue) {
        timeDuration = aValue;        
    }

    @Override
    public Integer getTimeOffset() {
        return timeOffset;
    }

    @Override
    public void setTimeOffset(Integer aValue) {
        timeOffset = aValue;
    }

}
