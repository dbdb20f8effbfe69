/*
 * Holds at most one cache object per concrete cache class. Each typed getter creates its cache
 * lazily, with a fixed Ehcache region name and a factory built from the shared Common. Every
 * getter follows the same pattern: look up the class in the map, construct and register on a miss,
 * then return the instance. removeAll and removeOwn go through getAllCaches, which calls every
 * getter and so creates any cache not yet used before clearing it. The map is a plain HashMap and
 * no getter is synchronized.
 */
package com.minetro.vitax.business.factory;

import com.minetro.vitax.business.Common;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CacheManager
{
    private static final Logger log = LoggerFactory.getLogger(CacheManager.class);

    private final Common common;
    /**
     * Keyed by cache.getClass(), so getCache finds an entry only when the class passed is the
     * instance's exact runtime class.
     */
    private final Map<Class<?>, AbstractCache<?, ?>> caches = new HashMap<>();

    public CacheManager(Common common)
    {
        this.common = common;
    }

    /**
     * This method gets a known {@link AbstractCache} from the internal list of caches.
     *
     * @param cacheType the class type of the Cache to return.
     * @param <T> the class type of the Cache to return.
     * @return The instance of {@link AbstractCache} of class 'cacheType' or null, if no cache could be found.
     */
    @SuppressWarnings("unchecked")
    private <T extends AbstractCache<?, ?>> T getCache(Class<T> cacheType)
    {
        // The unchecked cast matches because putCache stores each instance under its own class.
        return (T)this.caches.get(cacheType);
    }

    public DssProjectInfoCache getDssProjectInfoCache()
    {
        DssProjectInfoCache cache = this.getCache(DssProjectInfoCache.class);
        if (cache == null)
        {
            // The first argument names the Ehcache region; if no region of that name is
            // configured, the cache calls the factory directly.
            cache = new DssProjectInfoCache("DssProjectInfos", new DssProjectInfoFactory(this.common));
            this.putCache(cache);
        }
        return cache;
    }

    public EcdhCache getEcdhCache()
    {
        EcdhCache cache = this.getCache(EcdhCache.class);
        if (cache == null)
        {
            // EcdhCache keys its entries by the session principal plus the participant.
            cache = new EcdhCache("Ecdh", new EcdhFactory(this.common));
            this.putCache(cache);
        }
        return cache;
    }

    public PersonCache getPersonCache()
    {
        PersonCache cache = this.getCache(PersonCache.class);
        if (cache == null)
        {
            cache = new PersonCache("Person", new PersonFactory(this.common));
            this.putCache(cache);
        }
        return cache;
    }

    public OrganizationCache getOrganizationCache()
    {
        OrganizationCache cache = this.getCache(OrganizationCache.class);
        if (cache == null)
        {
            cache = new OrganizationCache("Organization", new OrganizationFactory(this.common));
            this.putCache(cache);
        }
        return cache;
    }

    public PatientIdentityCache getPatientIdentityCache()
    {
        PatientIdentityCache cache = this.getCache(PatientIdentityCache.class);
        if (cache == null)
        {
            cache = new PatientIdentityCache("PatientIdentity", new PatientIdentityFactory(this.common));
            this.putCache(cache);
        }
        return cache;
    }

    public ParticipantEnrollCache getParticipantEnrollCache()
    {
        ParticipantEnrollCache cache = this.getCache(ParticipantEnrollCache.class);
        if (cache == null)
        {
            cache = new ParticipantEnrollCache("ParticipantEnroll", new ParticipantEnrollFactory(this.common));
            this.putCache(cache);
        }
        return cache;
    }

    public ParticipantActivationCache getParticipantActivationCache()
    {
        ParticipantActivationCache cache = this.getCache(ParticipantActivationCache.class);
        if (cache == null)
        {
            cache = new ParticipantActivationCache("ParticipantActivation", new ParticipantActivationFactory(this.common));
            this.putCache(cache);
        }
        return cache;
    }

    public FeaturesCheckCache getFeaturesCheckCache()
    {
        FeaturesCheckCache cache = this.getCache(FeaturesCheckCache.class);
        if (cache == null)
        {
            cache = new FeaturesCheckCache("FeaturesCheck", new FeaturesCheckFactory(this.common));
            this.putCache(cache);
        }
        return cache;
    }

    public PhysicianCache getPhysicianCache()
    {
        PhysicianCache cache = this.getCache(PhysicianCache.class);
        if (cache == null)
        {
            cache = new PhysicianCache("Physician", new PhysicianCacheFactory(this.common));
            this.putCache(cache);
        }
        return cache;
    }

    public MedicalDocumentCategoryCache getMedicalDocumentCategoryCache()
    {
        MedicalDocumentCategoryCache cache = this.getCache(MedicalDocumentCategoryCache.class);
        if (cache == null)
        {
            // Unlike the other getters, this region name carries a Cache suffix; it must match the
            // configured region exactly.
            cache = new MedicalDocumentCategoryCache("MedicalDocumentCategoryCache", new MedicalDocumentCategoryFactory(this.common));
            this.putCache(cache);
        }
        return cache;
    }

    public ServiceStatusCache getServiceStatusCache()
    {
        ServiceStatusCache cache = this.getCache(ServiceStatusCache.class);
        if (cache == null)
        {
            cache = new ServiceStatusCache("ServiceStatus", new ServiceStatusFactory(this.common));
            this.putCache(cache);
        }
        return cache;
    }

    public CalendarCache getCalendarCache()
    {
        CalendarCache cache = this.getCache(CalendarCache.class);
        if (cache == null)
        {
            cache = new CalendarCache("Calendar", new CalendarFactory(this.common));
            this.putCache(cache);
        }
        return cache;
    }

    private void putCache(AbstractCache<?, ?> cache)
    {
        // A second instance of the same class would replace the first, but each getter calls this
        // only after finding no entry.
        this.caches.put(cache.getClass(), cache);
    }

    private Collection<AbstractCache<?, ?>> getAllCaches()
    {
        // Twelve caches are collected; a cache added to the manager is cleared by removeAll and
        // removeOwn only if it is also listed here.
        Collection<AbstractCache<?, ?>> caches = new ArrayList<>();

        caches.add(this.getDssProjectInfoCache());
        caches.add(this.getEcdhCache());
        caches.add(this.getPersonCache());
        caches.add(this.getPatientIdentityCache());
        caches.add(this.getParticipantEnrollCache());
        caches.add(this.getParticipantActivationCache());
        caches.add(this.getFeaturesCheckCache());
        caches.add(this.getServiceStatusCache());
        caches.add(this.getCalendarCache());
        caches.add(this.getMedicalDocumentCategoryCache());
        caches.add(this.getOrganizationCache());
        caches.add(this.getPhysicianCache());

        return caches;
    }

    public void removeAll()
    {
        for (AbstractCache<?, ?> cache : this.getAllCaches())
        {
            // reset does nothing for a cache whose region does not exist.
            cache.reset();
        }
    }

    public void removeOwn()
    {
        // The principal is read from the session only for logging; each personalized cache gets
        // the principal from its own factory.
        CacheManager.log.debug("Removing caches of participant {}", this.common.getSession().getPrincipal());

        for (AbstractCache<?, ?> cache : this.getAllCaches())
        {
            // Only AbstractPersonalizedCache instances can select one principal's entries; all
            // other caches are left untouched.
            if (cache instanceof AbstractPersonalizedCache<?, ?>)
            {
                ((AbstractPersonalizedCache<?, ?>)cache).removeOwn();
                // Logged for each personalized cache even when it held no entries for the
                // principal.
                CacheManager.log.debug("  Removed {} of user {}", cache.getClass().getSimpleName(), this.common.getSession().getPrincipal());
            }
        }
    }
}
