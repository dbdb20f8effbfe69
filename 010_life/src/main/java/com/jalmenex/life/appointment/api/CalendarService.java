package com.jalmenex.life.appointment.api;

import com.jalmenex.life.appointment.dto.Calendar;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Remote calendars of the logged-in institution.
 */
public interface CalendarService {

    @Nullable
    Calendar findCalendarByExId(@Nonnull String exId);
}
