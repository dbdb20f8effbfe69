/*
 * Caches calendars under a pair of an institution UUID and an external id; get only adds a trace
 * log of the external id before the inherited cache or factory lookup.
 */
package com.minetro.vitax.business.factory;

import com.jalmenex.life.appointment.dto.Calendar;
import com.jalmenex.life.client.util.Pair;
import com.minetro.vitax.exceptions.ElementNotFoundException;

import java.util.UUID;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CalendarCache extends AbstractCache<Pair<UUID, String>, Calendar>
{
    private static final Logger log = LoggerFactory.getLogger(CalendarCache.class);

    public CalendarCache(String cacheName, CalendarFactory factory)
    {
        super(cacheName, factory);
    }

    @Override
    public Calendar get(Pair<UUID, String> key) throws ElementNotFoundException
    {
        log.trace("get calendar with exId {} ", key.getB());
        return super.get(key);
    }

}
