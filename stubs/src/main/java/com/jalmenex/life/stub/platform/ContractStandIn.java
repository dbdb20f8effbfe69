package com.jalmenex.life.stub.platform;

import java.util.Collection;

/**
 * Stand-in of the platform's Contract module. Booked features are a billing matter of the real
 * platform: here no institution has booked any.
 */
class ContractStandIn {

    public Boolean hasInstitutionFeaturesForServices(String serviceIdentifier, Collection<String> featureIds, boolean allRequired) {
        return Boolean.FALSE;
    }
}
