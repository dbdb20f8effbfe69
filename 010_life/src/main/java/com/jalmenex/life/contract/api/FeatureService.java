package com.jalmenex.life.contract.api;

import java.util.Collection;

import javax.annotation.Nonnull;

/**
 * Remote check of the features the logged-in institution has booked.
 */
public interface FeatureService {

    /** Whether the institution has all (or, with allRequired false, any) of the features of the service. */
    @Nonnull
    Boolean hasInstitutionFeaturesForServices(@Nonnull String serviceIdentifier, @Nonnull Collection<String> featureIds, boolean allRequired);
}
