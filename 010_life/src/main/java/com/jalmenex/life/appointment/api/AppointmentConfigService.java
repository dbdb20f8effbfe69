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
import com.jalmenex.life.appointment.dto.AppointmentTypeSync;
import com.jalmenex.life.appointment.dto.Calendar;
import com.jalmenex.life.practice.dto.Practice;
import java.util.List;
import java.util.Map;
import org.joda.time.DateTime;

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

    /** When the booking configuration of the logged-in institution was last changed; null if never. */
    @Nullable
    DateTime getLastModifiedAppointmentConfig();

    /** Replaces the booking configuration of the logged-in institution; disableManualFlags: option name to value. */
    void syncAppointmentConfig(@Nonnull AppointmentConfig appointmentConfig, @Nullable Collection<AppointmentTypeSync> appointmentTypes,
                               @Nullable Map<String, String> disableManualFlags);

    /** Updates existing calendars, matched by their exId; @return the stored calendars */
    @Nonnull
    Collection<Calendar> updateCalendars(@Nonnull Collection<Calendar> calendars);

    void deleteAppointmentTypes(@Nonnull Collection<String> appointmentTypeIds);

    void deleteCalendars(@Nonnull Collection<String> calendarIds);

    void deletePhysicians(@Nonnull Collection<String> physicianIds);

    /** The extended physicians (practices of the physicians) of the institution with the client's institution uid. */
    @Nonnull
    Collection<Practice> findExtendedPhysiciansByCgmId(@Nonnull String cgmId);

    @Nonnull
    List<Practice> createExtendedPhysicians(@Nonnull Collection<Practice> practices);

    /** Updates existing extended physicians; @return the stored ones */
    @Nonnull
    List<Practice> updateExtendedPhysicians(@Nonnull Collection<Practice> practices, @Nullable Boolean continueOnError);
}
