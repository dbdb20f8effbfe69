/*
 * Declares a read of every patient group, plus bulk creation and update.
 */
package com.jalmenex.life.prostorage.api;

import com.jalmenex.life.prostorage.dto.PatientGroup;

import java.util.Collection;

import javax.annotation.Nonnull;

/**
 * Remote patient groups of the logged-in practice.
 */
public interface PatientGroupService {

    @Nonnull
    Collection<PatientGroup> getAllPatientGroups();

    Collection<PatientGroup> createPatientGroups(@Nonnull Collection<PatientGroup> patientGroups);

    Collection<PatientGroup> updatePatientGroups(@Nonnull Collection<PatientGroup> patientGroups);
}
