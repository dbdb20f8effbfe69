package com.jalmenex.life.appointment.api;

import com.jalmenex.life.appointment.dto.TimeLockSequence;

import java.util.Collection;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import org.joda.time.LocalDate;
import org.joda.time.LocalDateTime;
import com.jalmenex.life.appointment.dto.AppointmentConfig;
import com.jalmenex.life.appointment.dto.AppointmentType;
import com.jalmenex.life.appointment.dto.Physician;
import java.util.Set;

/**
 * Remote booking configuration of an institution: calendars, physicians, appointment types and
 * time locks.
 */
public interface AppointmentConfigService {

    @Nonnull
    Collection<TimeLockSequence> findTimeLockSequencesByInstIdLimitedByDate(@Nonnull String institutionId, @Nullable LocalDate from, @Nullable LocalDate to);

    /** Replaces the time locks between from and to; @return the stored sequences */
    @Nonnull
    Collection<TimeLockSequence> replaceTimeLockSequences(@Nonnull LocalDateTime from, @Nonnull LocalDateTime to, @Nullable Collection<TimeLockSequence> timeLockSequences,
                                                          @Nullable Boolean continueOnError);

    /** The booking configuration of the institution; booked: only physicians with an available date. */
    @Nonnull
    AppointmentConfig getAppointmentConfig(@Nonnull String institutionId, boolean booked);

    @Nonnull
    Collection<AppointmentType> findAppointmentTypesByCalendarIds(@Nonnull Set<String> calendarIds);

    @Nonnull
    Collection<Physician> findPhysiciansByInstitution(@Nonnull String institutionId);
}
