/*
 * Base for the factories that load values on a cache miss. Subclasses supply retrieve for one key
 * and getKeyFrom. This class adds the not-found exception, the current principal from the session,
 * and a batch retrieve built on the single-key one.
 */
package com.minetro.vitax.business.factory;

import com.minetro.vitax.business.Common;
import com.minetro.vitax.cache.GenericCacheEntryFactory;
import com.minetro.vitax.exceptions.ElementNotFoundException;
import com.minetro.vitax.util.StringTools;

import java.util.Collection;
import java.util.IdentityHashMap;
import java.util.Map;
import java.util.UUID;

abstract class AbstractFactory<IDENTIFIER, OBJECT> implements GenericCacheEntryFactory<IDENTIFIER, OBJECT, ElementNotFoundException>
{
    protected final Common common;

    public AbstractFactory(Common common)
    {
        this.common = common;
    }

    @Override
    public ElementNotFoundException createNilException(IDENTIFIER key)
    {
        return new ElementNotFoundException(StringTools.formatMessage("Element ({0}) not found!", key.toString()));
    }

    /**
     * Identifies the current user session by its unique identifier.
     *
     * @return the user's principal.
     */
    public UUID getPrincipalId()
    {
        return common.getSession().getPrincipal();
    }

    public Map<IDENTIFIER, OBJECT> retrieve(Collection<IDENTIFIER> keys)
    {
        // IdentityHashMap compares keys by reference, so two equal but distinct key objects
        // produce two entries.
        Map<IDENTIFIER, OBJECT> result = new IdentityHashMap<>();

        for (IDENTIFIER key : keys)
        {
            try
            {
                // Only ElementNotFoundException is swallowed; any other exception from retrieve
                // aborts the whole batch.
                result.put(key, retrieve(key));
            }
            catch (ElementNotFoundException silent)
            {
                // Elements that are not found are left out of the result.
            }
        }

        return result;
    }
}
