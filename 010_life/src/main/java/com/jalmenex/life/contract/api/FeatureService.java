package com.jalmenex.life.contract.api;

import com.jalmenex.life.shared.cdm.Person;

import java.util.Collection;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Remote check of the features the logged-in institution has booked.
 */
public interface FeatureService {

    /** Whether the institution has all (or, with allRequired false, any) of the features of the service. */
    @Nonnull
    Boolean hasInstitutionFeaturesForServices(@Nonnull String serviceIdentifier, @Nonnull Collection<String> featureIds, boolean allRequired);

    /** The id of the patient with the personal data who has booked the feature, or null if there is none. */
    @Nullable
    String hasParticipantFeature(@Nonnull Person personalData, @Nonnull String featureId);
}
