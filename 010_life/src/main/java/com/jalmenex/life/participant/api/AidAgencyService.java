package com.jalmenex.life.participant.api;

import java.util.Collection;
import java.util.Map;

import javax.annotation.Nonnull;

/**
 * Remote settings of aid agencies for the patients of an institution.
 */
public interface AidAgencyService {

    /** For each of the patients whether its aid agency wants invoices printed. */
    @Nonnull
    Map<String, Boolean> getPrintOptionByPatientIds(@Nonnull Collection<String> patientIds, @Nonnull String institutionId);
}
