/*
 * Declares three lookups by participant id, one each for a patient, an Hcp and an institution.
 * Each result may be null, so callers must check it before use.
 */
package com.jalmenex.life.participant.api;

import com.jalmenex.life.shared.cdm.GenericOrganization;
import com.jalmenex.life.shared.cdm.Hcp;
import com.jalmenex.life.shared.cdm.Patient;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Remote lookup of the public master data of participants.
 */
public interface ParticipantLookupService {

    @Nullable
    Patient getPatient(@Nonnull String participantId);

    @Nullable
    Hcp getHcp(@Nonnull String participantId);

    @Nullable
    GenericOrganization getInstitution(@Nonnull String participantId);
}
