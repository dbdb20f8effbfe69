package com.minetro.vitax.business.factory;

import com.minetro.vitax.exceptions.ElementNotFoundException;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Each key carries the uid of a principal, so removeOwn can drop one principal's entries and leave
 * the others.
 */
abstract class AbstractPersonalizedCache<IDENTIFIER extends Serializable, OBJECT> extends AbstractCache<UuidWithAppendix<IDENTIFIER>, OBJECT>
{
    /**
     * Kept here because the base class field is private and removeOwn needs getPrincipalId.
     */
    private final AbstractFactory<UuidWithAppendix<IDENTIFIER>, OBJECT> factory;


    /**
     * Creates a cache whose entries are keyed per principal, backed by the cache 'name' defined in the cache
     * configuration file.
     *
     * @param cacheName the cache name as defined in the cache configuration file.
     * @param factory the factory, which provides an abstracts access to the outside world.
     */
    public AbstractPersonalizedCache(String cacheName, AbstractFactory<UuidWithAppendix<IDENTIFIER>, OBJECT> factory)
    {
        super(cacheName, factory);

        this.factory = factory;
    }

    @Override
    public OBJECT get(UuidWithAppendix<IDENTIFIER> key) throws ElementNotFoundException
    {
        return super.get(key);
    }

    @Override
    public void put(OBJECT value)
    {
        super.put(value);
    }

    public void removeOwn()
    {
        UUID myId = this.factory.getPrincipalId();

        if (this.isCached())
        {
            List<UuidWithAppendix<IDENTIFIER>> keys = this.getCache().getKeys();
            // Walks a copy of the keys so that removals in the loop don't change the list being
            // iterated.
            for (UuidWithAppendix<IDENTIFIER> key : new ArrayList<>(keys))
            {
                if (key.getUid().equals(myId))
                {
                    this.removeByIdentifier(key);
                }
            }
        }
    }
}
