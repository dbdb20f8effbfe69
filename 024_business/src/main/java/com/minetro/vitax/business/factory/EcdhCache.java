package com.minetro.vitax.business.factory;

import com.minetro.vitax.crypto.ECPreMultiplication;
import com.minetro.vitax.exceptions.ElementNotFoundException;

import java.util.UUID;

public class EcdhCache extends AbstractPersonalizedCache<UUID, ECPreMultiplication>
{
    private final EcdhFactory factory;


    /**
     * Creates the cache of EC pre-multiplications, keyed per principal and participant, backed by the cache 'name'
     * defined in the cache configuration file.
     *
     * @param cacheName the cache name as defined in the cache configuration file.
     * @param factory    the factory, which provides an abstracts access to the outside world.
     */
    public EcdhCache(String cacheName, EcdhFactory factory)
    {
        super(cacheName, factory);

        this.factory = factory;
    }

    /**
     * The principal comes from the current session, so the same participant gets a separate entry
     * for each logged-in principal.
     */
    private UuidWithAppendix<UUID> createKey(UUID participant)
    {
        return new UuidWithAppendix<>(this.factory.getPrincipalId(), participant);
    }

    public ECPreMultiplication get(UUID participant) throws ElementNotFoundException
    {
        return super.get(this.createKey(participant));
    }
}
