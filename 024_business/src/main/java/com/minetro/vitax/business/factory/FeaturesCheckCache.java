/*
 * Caches Boolean results of feature checks keyed by FeaturesCheck. get adds a trace log of the
 * key's service identifier, features and all-required flag before the inherited lookup.
 */
package com.minetro.vitax.business.factory;

import com.minetro.vitax.exceptions.ElementNotFoundException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FeaturesCheckCache extends AbstractCache<FeaturesCheck, Boolean>
{
    private static final Logger log = LoggerFactory.getLogger(FeaturesCheckCache.class);

    public FeaturesCheckCache(String cacheName, AbstractFactory<FeaturesCheck, Boolean> factory)
    {
        super(cacheName, factory);
    }

    @Override
    public Boolean get(FeaturesCheck key) throws ElementNotFoundException
    {
        log.trace("get features check for {} {} {} ", key.getServiceIdentifier(), key.getFeatures(), key.isAllFeaturesRequired());
        return super.get(key);
    }
}
