/*
 * Reads or replaces time lock sequences. Lookup is per institution over optional LocalDate bounds.
 * Replacement covers a required LocalDateTime window.
 */
package com.jalmenex.life.client;

import com.jalmenex.life.appointment.dto.TimeLockSequence;
import com.jalmenex.life.core.LifeService;

import java.util.Collection;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import org.joda.time.LocalDate;
import org.joda.time.LocalDateTime;

public interface AppointmentConfigService extends LifeService {
    String SERVICE_NAME = AppointmentConfigService.class.getSimpleName();

    @Nonnull
    Collection<TimeLockSequence> findTimeLockSequencesByInstitutionAndDate(@Nonnull String institutionId, @Nullable LocalDate from, @Nullable LocalDate to);

    /**
     * The sequence collection and the Boolean force flag may both be null, and the replaced
     * sequences come back as a non-null collection.
     */
    @Nonnull
    Collection<TimeLockSequence> replaceTimeLockSequences(@Nonnull LocalDateTime from, @Nonnull LocalDateTime to, @Nullable Collection<TimeLockSequence> timeLockSequences, @Nullable Boolean force);
}
