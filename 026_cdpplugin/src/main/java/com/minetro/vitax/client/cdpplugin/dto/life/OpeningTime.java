package com.minetro.vitax.client.cdpplugin.dto.life;

import com.minetro.vitax.client.cdpplugin.dto.LifeDateFormat;

import java.util.Date;

/**
 * A single opening time representation of a practice.
 * <dl>
 * <dt>dayOfWeek</dt>
 * <dd>The type of day where this time applies.</dd>
 * <dt>startTime</dt>
 * <dd>The time of the day when the practice opens.</dd>
 * <dt>endTime</dt>
 * <dd>The time of the day when the practice closes.</dd>
 * <dt>additionalInfo</dt>
 * <dd>A human readable information about exceptions of the normal opening time.</dd>
 * </dl>
 */
public class OpeningTime extends LifeObject {

    /**
     * Stored without any range check, so any Integer, null included, is accepted.
     */
    private final Integer dayOfWeek;

    /**
     * Only the time-without-seconds format annotation applies here. Nothing checks that endTime
     * comes after startTime.
     */
    @LifeDateFormat(format = LifeDateFormat.DateFormat.LIFE_TIME_FORMAT_WITHOUT_SECONDS)
    private final Date startTime;

    @LifeDateFormat(format = LifeDateFormat.DateFormat.LIFE_TIME_FORMAT_WITHOUT_SECONDS)
    private final Date endTime;

    private final String additionalInfo;

    /**
     * Private and never called here, so it can only be reached reflectively. All fields are left
     * null.
     */
    @SuppressWarnings("unused")
    private OpeningTime() {
        this(null, null, null, null);
    }

    public OpeningTime(Integer dayOfWeek, Date startTime, Date endTime, String additionalInfo) {
        this.dayOfWeek = dayOfWeek;
        // The Date objects are kept and returned as passed. The fields are final, but a caller
        // changing a Date still changes this instance.
        this.startTime = startTime;
        this.endTime = endTime;
        this.additionalInfo = additionalInfo;
    }

    public Integer getDayOfWeek() {
        return dayOfWeek;
    }

    public Date getStartTime() {
        return startTime;
    }

    public Date getEndTime() {
        return endTime;
    }

    public String getAdditionalInfo() {
        return additionalInfo;
    }

    @Override
    public String toString() {
        return "OpeningTime [dayOfWeek=" + dayOfWeek + ", startTime=" + startTime + ", endTime=" + endTime
                + ", additionalInfo=" + additionalInfo + ", super.toString()=" + super.toString() + "]";
    }
}
