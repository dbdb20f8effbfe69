/*
 * Models one weekly opening slot as a day index, start and end DpTime values and free text, and
 * converts it to and from the shared OpeningTime type. determineOpeningTimes drives export: it
 * validates each entry, stops at the first one that fails, converts the rest with toOpeningTime
 * and keeps only non-null results. map copies the other way and does nothing for an OpeningTime
 * without a day.
 */
package com.minetro.vitax.client.data.docportal;

import com.jalmenex.life.shared.cdm.OpeningTime;
import com.minetro.docportal.jdpconnect.ObjectstateObject;
import com.minetro.vitax.client.data.docportal.utility.DpTime;
import com.minetro.vitax.client.ws.api.data.ClientErrorType;
import com.minetro.vitax.client.ws.api.data.ClientException;
import com.minetro.vitax.medical.i18n.WeekDay;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DpOpeningTime extends DocPortalEntity
{
    private static final long serialVersionUID = 5272859292082445765L;
    private static final Logger log = LoggerFactory.getLogger(DpOpeningTime.class);

    /**
     * Index of the week day as understood by WeekDay
     */
    @DpName()
    private Integer dayOfWeek;

    /**
     * startTime and endTime start out as empty DpTime objects rather than null, so validate and
     * toOpeningTime can call isEmpty and getLocalTime on them unless a setter has stored null.
     */
    @DpName()
    private DpTime startTime = new DpTime();

    @DpName()
    private DpTime endTime = new DpTime();

    @DpName()
    private String additionalInfo;

    public DpOpeningTime()
    {
        super(HostActionType.OpeningTime);
    }

    /**
     * Opening time entity with dp objectstate.
     *
     * @param order
     *            dp objectstate, may be null
     * @throws ClientException
     *             if the objectstate cannot be mapped
     */
    public DpOpeningTime(final ObjectstateObject order) throws ClientException
    {
        super(HostActionType.OpeningTime);
        // With a null order the day stays null and both times stay empty. validate accepts that,
        // and toOpeningTime then returns null, so determineOpeningTimes quietly drops the entry.
        if (order != null)
        {
            fromObjectstateObject(order);
        }
    }

    public Integer getDayOfWeek()
    {
        return dayOfWeek;
    }

    public void setDayOfWeek(final Integer dayOfWeek)
    {
        this.dayOfWeek = dayOfWeek;
    }

    public DpTime getStartTime()
    {
        return startTime;
    }

    public void setStartTime(final DpTime startTime)
    {
        this.startTime = startTime;
    }

    public DpTime getEndTime()
    {
        return endTime;
    }

    public void setEndTime(final DpTime endTime)
    {
        this.endTime = endTime;
    }

    public String getAdditionalInfo()
    {
        return additionalInfo;
    }

    public void setAdditionalInfo(final String additionalInfo)
    {
        this.additionalInfo = additionalInfo;
    }

    public OpeningTime toOpeningTime()
    {
        // A missing day gives a warning and null instead of an exception; determineOpeningTimes
        // skips null results.
        if (getDayOfWeek() == null)
        {
            log.warn("Couldn't map OpeningTime because of missing day of week!");
            return null;
        }

        OpeningTime ot = new OpeningTime();
        if (getDayOfWeek() != null)
        {
            // validate rejects any index for which getWeekDayName returns null. On the
            // determineOpeningTimes path the day is therefore a real name, stored here in upper
            // case.
            ot.setDay(StringUtils.upperCase(WeekDay.getWeekDayName(getDayOfWeek())));
        }
        ot.setEndTime(getEndTime().getLocalTime());
        ot.setStartTime(getStartTime().getLocalTime());
        ot.setAdditionalInfo(getAdditionalInfo());
        return ot;
    }

    public void map(final OpeningTime ot)
    {
        // StringUtils.isNotEmpty is false for both null and "", so either leaves all four fields
        // unchanged. Otherwise all four are overwritten, and additionalInfo becomes null if the
        // source has none.
        if (StringUtils.isNotEmpty(ot.getDay()))
        {
            setDayOfWeek(WeekDay.getWeekDayIdx(ot.getDay()));
            setStartTime(new DpTime(ot.getStartTime()));
            setEndTime(new DpTime(ot.getEndTime()));
            setAdditionalInfo(ot.getAdditionalInfo());
        }
    }

    public void validate() throws ClientException
    {
        // Times without a day are an error. An entry with no day and both times empty passes, and
        // toOpeningTime later drops it as a blank row.
        if (getDayOfWeek() == null && (!getStartTime().isEmpty() || !getEndTime().isEmpty()))
        {
            throw new ClientException(ClientErrorType.VALIDATION_ERROR, "Property 'dayOfWeek' is missing!");
        }

        if (getDayOfWeek() != null)
        {
            if (WeekDay.getWeekDayName(getDayOfWeek()) == null)
            {
                throw new ClientException(ClientErrorType.VALIDATION_ERROR, //
                    "Property 'dayOfWeek' has illegal value (" + getDayOfWeek() + ")!");
            }

            // Once a day is given, both times are required; the start is checked before the end,
            // so only the first gap is reported.
            if (getStartTime().isEmpty())
            {
                throw new ClientException(ClientErrorType.VALIDATION_ERROR, //
                    "Property 'startTime' must not be empty!");
            }

            if (getEndTime().isEmpty())
            {
                throw new ClientException(ClientErrorType.VALIDATION_ERROR, //
                    "Property 'endTime' must not be empty!");
            }

            // compareTo >= 0 also rejects equal times, so a slot from 08:00 to 08:00 fails: the
            // end must be strictly later than the start.
            if (getStartTime().getDpTime().compareTo(getEndTime().getDpTime()) >= 0)
            {
                throw new ClientException(ClientErrorType.VALIDATION_ERROR, //
                    "Property 'endTime' must be after 'startTime!");
            }
        }
    }

    /**
     * A null or empty input gives an empty list, not null. The first invalid entry aborts the
     * whole call with its ClientException, so no partial list is returned.
     */
    public static List<OpeningTime> determineOpeningTimes(final List<DpOpeningTime> dpOpeningTimes)
            throws ClientException
    {
        List<OpeningTime> openingTimes = new ArrayList<OpeningTime>();
        if (CollectionUtils.isNotEmpty(dpOpeningTimes))
        {
            for (DpOpeningTime dpOpen : dpOpeningTimes)
            {
                // Validation comes before conversion, so a bad day index or a missing time throws
                // instead of yielding a partly filled OpeningTime.
                dpOpen.validate();
                OpeningTime openingTime = dpOpen.toOpeningTime();
                if (openingTime != null)
                {
                    openingTimes.add(openingTime);
                }
            }
        }
        return openingTimes;
    }
}
