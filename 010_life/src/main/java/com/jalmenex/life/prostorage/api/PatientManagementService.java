package com.jalmenex.life.prostorage.api;

import com.jalmenex.life.client.data.prostorage.Patient;

import java.util.Collection;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import org.joda.time.DateTime;

/**
 * Remote patient storage of the logged-in practice (the patients of its practice management
 * system).
 */
public interface PatientManagementService {

    Collection<Patient> createPatients(@Nonnull Collection<Patient> patients);

    Collection<Patient> updatePatients(@Nonnull Collection<Patient> patients);

    void deletePatients(@Nonnull Collection<String> patientIds);

    void deletePatientsByExId(@Nonnull Collection<String> exIds);

    /** Moves the data of the other patient into the given one and deletes the other. */
    void mergePatients(@Nonnull Patient patient, @Nonnull String fromPatientId);

    @Nullable
    Patient getPatientById(@Nonnull String patientId, @Nullable Boolean withDeleted);

    @Nonnull
    Collection<Patient> findPatientsByExId(@Nonnull Collection<String> exIds);

    /**
     * The patients changed since the date (all with null), except those last changed by the
     * application (none excepted with null).
     */
    @Nonnull
    Collection<Patient> findChangedPatients(@Nullable DateTime since, @Nullable String exceptAppId);
}
