/*
 * Loads a calendar on a cache miss through the platform's client calendar service, using only the
 * external id from the key.
 */
package com.minetro.vitax.business.factory;

import com.jalmenex.life.appointment.dto.Calendar;
import com.jalmenex.life.client.util.Pair;
import com.minetro.vitax.business.Common;
import com.minetro.vitax.exceptions.ElementNotFoundException;
import com.minetro.vitax.exceptions.runtime.NotImplementedException;
import com.minetro.vitax.util.StringTools;

import java.util.UUID;

public class CalendarFactory extends AbstractFactory<Pair<UUID, String>, Calendar>
{

    public CalendarFactory(Common common)
    {
        super(common);
    }

    @Override
    public Pair<UUID, String> getKeyFrom(Calendar value)
    {
        // No key can be derived from a calendar, so put and remove(value) on a CalendarCache throw
        // whenever a cache is present; entries arrive only through get.
        throw new NotImplementedException(Resources.format("WillNeverBeImplemented"));
    }

    @Override
    public Calendar retrieve(Pair<UUID, String> key) throws ElementNotFoundException
    {
        final Calendar calendarByExId = common.getPlatformShell().getClientCalendarService().findCalendarByExId(key.getB());
        // A null from the service becomes ElementNotFoundException; the institution part of the
        // key appears only in its message.
        if (calendarByExId == null)
        {
            throw new ElementNotFoundException(StringTools.formatMessage("Calendar for institution={0} with exId={1} does not exists!", key.getA(), key.getB()));
        }
        return calendarByExId;
    }
}
