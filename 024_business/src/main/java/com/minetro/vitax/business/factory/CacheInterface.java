package com.minetro.vitax.business.factory;

import com.minetro.vitax.exceptions.ElementNotFoundException;

public interface CacheInterface<IDENTIFIER, OBJECT>
{
    /**
     * Returns an element from cache or if not found it invokes the Factory to get it from the backend system.
     *
     * @param key the value, which serves as key for the cache entry.
     * @throws ElementNotFoundException is thrown when the backend system was asked, but the element was also not found.
     * @return the object from the cache or backend system.
     */
    OBJECT get(IDENTIFIER key) throws ElementNotFoundException;

    /**
     * isCached reports whether a backing cache is available. In AbstractCache the other operations
     * do nothing or return false without one.
     */
    boolean isCached();
    boolean isKey(IDENTIFIER key);
    void put(OBJECT value);
    boolean remove(OBJECT value);
    boolean removeByIdentifier(IDENTIFIER key);
    void reset();
}
