package com.jalmenex.life.participant.api;

import com.jalmenex.life.participant.dto.InstitutionConfig;
import com.jalmenex.life.participant.dto.PatientInstitutionData;

import java.util.Collection;
import java.util.Map;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;
import java.util.List;

/**
 * Remote administration of an institution: its configuration and what it keeps about its
 * patients.
 */
public interface InstitutionAdminService {

    @Nonnull
    InstitutionConfig getInstitutionConfig(@Nonnull String institutionId);

    @Nonnull
    InstitutionConfig updateInstitutionConfig(@Nonnull String institutionId, @Nonnull InstitutionConfig institutionConfig);

    @Nonnull
    InstitutionConfig createConfigForCurrentInstitution(@Nonnull Map<String, String> properties);

    void setPatientIdentified(@Nonnull String patientId, boolean identified);

    @Nonnull
    Collection<PatientInstitutionData> findByCurrentInstitutionCgmUidIdentified(@Nullable Boolean identified);

    /** Keeps the patient's pseudonym, encrypted for the institution. */
    void storePseudonym(@Nonnull String patientId, @Nonnull String institutionId, @Nonnull byte[] encryptedPseudonym);

    @Nullable
    byte[] findPatientPseudonym(@Nonnull String patientId);

    /** The settings the institution keeps for itself (key to value). */
    Map<String, String> getParticipantSettings(@Nonnull String institutionId);

    /** Adds or replaces settings of the institution. */
    void updateParticipantSettings(@Nonnull String institutionId, @Nonnull Map<String, String> settings);

    boolean isPatientIdentified(@Nonnull String patientId);

    /** Those of the patients that the institution has identified. */
    @Nonnull
    Collection<String> findIdentifiedByPatientInstitution(@Nonnull List<String> patientIds, @Nonnull String institutionId);
}
