package com.jalmenex.life.client;

import com.jalmenex.life.core.LifeService;

import javax.annotation.Nonnull;

/**
 * Patient-side tasks of the platform.
 */
public interface PatientService extends LifeService {
    String SERVICE_NAME = "LegacyPatientService";

    /** Works off the patient's open platform todos (e.g. pending key exchanges). */
    void processTodos();

    /** Grants the given institution pseudonymous access to the patient's data. */
    void createPseudonymAccess(@Nonnull String institutionId);
}
