/*
 * Looks up a calendar by external id. When the logged-in practice is a group child that shares the
 * parent's calendar, the lookup goes through the parent shell's client calendar service; otherwise
 * it goes to this shell's own calendar service.
 */
package com.jalmenex.life.client;

import com.jalmenex.life.appointment.dto.Calendar;
import com.jalmenex.life.core.validation.LifePreconditions;
import com.jalmenex.life.practice.PracticeGroupShellUtil;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Implementation of {@link CalendarService}.
 */
public class CalendarServiceImpl implements CalendarService {

    private final Shell shell;

    public CalendarServiceImpl(Shell shell) {
        this.shell = shell;
    }

    @Nullable
    @Override
    public Calendar findCalendarByExId(@Nonnull final String calendarExId) {
        LifePreconditions.checkNotNull(calendarExId, "calendarExId may not be null.");
        // Only a child practice with a shared calendar is redirected; a child without one searches
        // its own calendars.
        if (PracticeGroupShellUtil.isPracticeGroupChildAndParentWithSharedCalendar(shell)) {
            return shell.getPracticeGroupParentShell().getClientCalendarService().findCalendarByExId(calendarExId);
        } else {
            return shell.getCalendarService().findCalendarByExId(calendarExId);
        }
    }

    @Override
    public String getServiceName() {
        return "LegacyCalendarService";
    }
}
