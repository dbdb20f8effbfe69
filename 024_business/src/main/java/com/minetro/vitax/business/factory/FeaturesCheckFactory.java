/*
 * Answers a feature check on a cache miss by asking the platform's client contract service whether
 * the service has the given features.
 */
package com.minetro.vitax.business.factory;

import com.minetro.vitax.business.Common;
import com.minetro.vitax.exceptions.ElementNotFoundException;
import com.minetro.vitax.exceptions.runtime.NotImplementedException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FeaturesCheckFactory extends AbstractFactory<FeaturesCheck, Boolean>
{
    private static final Logger log = LoggerFactory.getLogger(FeaturesCheckFactory.class);

    public FeaturesCheckFactory(Common common)
    {
        super(common);
    }


    @Override
    public FeaturesCheck getKeyFrom(Boolean value)
    {
        // A Boolean cannot yield its key, so put and remove(value) throw whenever a cache is
        // present; entries come only from get.
        throw new NotImplementedException(Resources.format("WillNeverBeImplemented"));
    }

    @Override
    public Boolean retrieve(FeaturesCheck key) throws ElementNotFoundException
    {
        log.trace("retrieve features check for {} {} {} ", key.getServiceIdentifier(), key.getFeatures(), key.isAllFeaturesRequired());
        // All three key parts are passed to the service, and its answer is returned unchanged.
        return this.common.getPlatformShell().getClientContractService().hasInstitutionFeaturesForServices(
                key.getServiceIdentifier(),
                key.getFeatures(),
                key.isAllFeaturesRequired());
    }
}
