/*
 * Looks up a calendar by external id. The result is nullable, so callers must handle no match.
 */
package com.jalmenex.life.client;

import com.jalmenex.life.appointment.dto.Calendar;
import com.jalmenex.life.core.LifeService;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public interface CalendarService extends LifeService {
    String SERVICE_NAME = "LegacyCalendarService";

    @Nullable
    Calendar findCalendarByExId(@Nonnull String exId);
}
