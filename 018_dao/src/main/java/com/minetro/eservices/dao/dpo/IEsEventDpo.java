/*
 * Deprecated contract for a repeating event. It holds a name, start and end times as
 * java.util.Date, and recurrence settings: an interval type, step sizes, an end date and weekday
 * fields.
 */
package com.minetro.eservices.dao.dpo;

import com.minetro.eservices.dao.entity.api.EsEventInterval;

import java.util.Date;

@Deprecated
public interface IEsEventDpo extends IEsEntityRelatedDpo {

    public String getName();

    public void setName(String name);

    public Date getStartTime();

    public void setStartTime(Date startTime);

    public Date getEndTime();

    public void setEndTime(Date endTime);

    public EsEventInterval getRepeatIntervalType();

    public void setRepeatIntervalType(EsEventInterval repeatIntervalType);

    /**
     * Step sizes and weekday fields are primitive ints, so DpoTools.nullFieldsExcept never clears
     * them; only the String, Date and interval-type setters get nulled.
     */
    public int getRepeatStepSize();

    public void setRepeatStepSize(int repeatStepSize);

    public Date getRepeatEndDate();

    public void setRepeatEndDate(Date repeatEndDate);

    public int getWeekday();

    public void setWeekday(int weekday);

    public int getWeekdayInMonth();

    public void setWeekdayInMonth(int weekdayInMonth);

    public int getMonthStepSize();

    public void setMonthStepSize(int monthStepSize);

}
