/*
 * Wraps a named Ehcache region around an AbstractFactory, so lookups go through the cache when
 * caching is switched on and the region exists, and go straight to the factory otherwise. The
 * decorated cache is resolved lazily by getCache, which every other method reaches through
 * isCached. Once a lookup finds no region, cacheExists stays false for the life of the instance,
 * and every cache operation becomes a no-op or a factory call. Cache keys come from the factory's
 * getKeyFrom, so put and remove depend on that method.
 */
package com.minetro.vitax.business.factory;

import com.minetro.vitax.business.config.BusinessConfig;
import com.minetro.vitax.business.config.BusinessConfigOptions;
import com.minetro.vitax.cache.ExternalPopulatingBlockingNilCache;
import com.minetro.vitax.cache.ExternalPopulatingCache;
import com.minetro.vitax.exceptions.ElementNotFoundException;
import com.minetro.vitax.util.StringTools;

import java.lang.reflect.Method;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import net.sf.ehcache.Ehcache;
import net.sf.ehcache.Element;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

abstract class AbstractCache<IDENTIFIER, OBJECT> implements CacheInterface<IDENTIFIER, OBJECT>
{
    private static final Logger log = LoggerFactory.getLogger(AbstractCache.class);

    private final String name;
    private final AbstractFactory<IDENTIFIER, OBJECT> factory;

    /**
     * Decorated cache; null until getCache first succeeds, and written only inside its
     * synchronized block.
     */
    private ExternalPopulatingCache<IDENTIFIER, OBJECT, ElementNotFoundException> cache;
    /**
     * Latches to false once the named region is missing or its lookup throws; after that getCache
     * returns null without taking the lock.
     */
    protected boolean cacheExists;

    public AbstractCache(String cacheName, AbstractFactory<IDENTIFIER, OBJECT> factory)
    {
        name = cacheName;
        cache = null;
        cacheExists = true;

        this.factory = factory;
    }



    /**
     * Creates a decorated instance of type {@link ExternalPopulatingCache} for the given {@link Ehcache}
     * backend. May be overridden depending on the specific type of {@link ExternalPopulatingCache} desired.
     * @param managedCache the instance of {@link Ehcache} obtained from the {@link net.sf.ehcache.CacheManager}.
     * @return the decorated instance of {@link ExternalPopulatingCache} to be used for cache operations.
     */
    @SuppressWarnings("unchecked")
    protected ExternalPopulatingCache<IDENTIFIER, OBJECT, ElementNotFoundException> decorateCache(Ehcache managedCache)
    {
        // getCache registers the returned instance with the Ehcache CacheManager, so an override
        // changes the cache type every later user of this region name gets.
        return (ExternalPopulatingCache<IDENTIFIER, OBJECT, ElementNotFoundException>)new ExternalPopulatingBlockingNilCache<IDENTIFIER, OBJECT, ElementNotFoundException>(managedCache);
    }

    @Override
    public OBJECT get(IDENTIFIER key) throws ElementNotFoundException
    {
        if (log.isTraceEnabled())
        {
            log.trace(StringTools.toInvokeLog("get", key));
        }

        // USE_CACHES is read on every call, so switching it takes effect at once; while it is off,
        // the cache is neither consulted nor initialized here.
        if (BusinessConfig.getInstance().is(BusinessConfigOptions.USE_CACHES))
        {
            if (this.isCached())
            {
                // The factory is passed along with the key so the decorated cache can obtain a
                // missing entry from it.
                return this.getCache().get(key, this.factory);
            }
            else
            {
                log.warn("Cache not available: {}", this.getClass().getSimpleName());
            }
        }
        // Reached when caching is off or no region exists; an ElementNotFoundException from the
        // factory goes straight to the caller.
        return this.factory.retrieve(key);
    }

    @SuppressWarnings("unchecked")
    public Map<IDENTIFIER, OBJECT> get(Collection<IDENTIFIER> keys)
    {
        if (log.isTraceEnabled())
        {
            log.trace(StringTools.toInvokeLog("get", keys));
        }
        if (BusinessConfig.getInstance().is(BusinessConfigOptions.USE_CACHES))
        {
            if (this.isCached())
            {
                return this.getCache().get(keys, this.factory);
            }
            else
            {
                log.warn("Cache not available: {}", this.getClass().getSimpleName());
            }
        }
        // Without a cache this uses AbstractFactory.retrieve(Collection), which leaves out keys
        // that are not found instead of throwing.
        return this.factory.retrieve(keys);
    }

    public OBJECT getClone(IDENTIFIER key) throws ElementNotFoundException
    {
        if (log.isTraceEnabled())
        {
            log.trace(StringTools.toInvokeLog("getClone", key));
        }
        final OBJECT object = this.get(key);
        try
        {
            // getDeclaredMethod finds clone only when the runtime class itself declares it, so an
            // inherited or inaccessible clone ends in the catch block.
            final Method cloneMethod = object.getClass().getDeclaredMethod("clone");
            @SuppressWarnings("unchecked")
            OBJECT clone = (OBJECT)cloneMethod.invoke(object);

            return clone;
        }
        catch (Exception exn)
        {
            log.warn("Class not cloneable: {}", object.getClass().getSimpleName(), exn);
            // Falls back to loading from the factory, which bypasses the cache entirely.
            return this.factory.retrieve(key);
        }
    }

    public OBJECT getReloaded(IDENTIFIER key) throws ElementNotFoundException
    {
        if (log.isTraceEnabled())
        {
            log.trace(StringTools.toInvokeLog("getReloaded", key));
        }
        // Evicting first forces the following get to load the key again when a cache is in use;
        // without a cache, get already goes to the factory.
        this.removeByIdentifier(key);
        return this.get(key);
    }

    public ExternalPopulatingCache<IDENTIFIER, OBJECT, ElementNotFoundException> getCache()
    {
        if (log.isTraceEnabled())
        {
            log.trace(StringTools.toInvokeLog("getCache"));
        }

        if (!this.cacheExists)
        {
            // This cache was found to not exist in a previous invocation.
            return null;
        }

        // Locking on this makes lookup and decoration happen once per instance even when first
        // calls run concurrently.
        synchronized (this)
        {
            if (this.cache == null)
            {
                net.sf.ehcache.Ehcache managedCache = null;
                try
                {
                    managedCache = net.sf.ehcache.CacheManager.getInstance().getEhcache(this.name);
                }
                catch (Exception exn)
                {
                    log.warn("An exception occurred while loading the '{}' cache. Continuing without cache.", this.name);
                }
                if (managedCache == null)
                {
                    this.cacheExists = false;
                    return null;
                }
                // Another instance using the same region name may already have decorated and
                // registered it; in that case the region is reused as is.
                if (managedCache instanceof ExternalPopulatingCache)
                {
                    // Assume the given cache to be decorated with an instance of type ExternalPopulatingCache.
                    this.cache = (ExternalPopulatingCache<IDENTIFIER, OBJECT, ElementNotFoundException>)managedCache;
                }
                else
                {
                    // Uninitialized cache. Must be decorated with this instance and registered.
                    this.cache = this.decorateCache(managedCache);
                    // Registering the decorated instance makes later getEhcache calls for this
                    // name return it, so other instances take the branch above instead of wrapping
                    // again.
                    net.sf.ehcache.CacheManager.getInstance().replaceCacheWithDecoratedCache(managedCache, this.cache);
                }
            }
        }

        return this.cache;
    }

    @Override
    public boolean isCached()
    {
        return this.getCache() != null;
    }

    @Override
    public boolean isKey(IDENTIFIER key)
    {
        if (this.isCached())
        {
            // Membership is tested against the full key list returned by the cache, not by a
            // per-key lookup.
            List<?> keys = this.getCache().getKeys();
            return keys.contains(key);
        }
        return false;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void put(OBJECT value)
    {
        if (log.isTraceEnabled())
        {
            log.trace(StringTools.toInvokeLog("put", value));
        }

        if (this.isCached())
        {
            // The key comes from factory.getKeyFrom(value), so get finds this entry only if
            // callers pass a key equal to that one.
            this.getCache().put(new Element(this.factory.getKeyFrom(value), value));
        }
    }

    @Override
    public boolean remove(OBJECT value)
    {
        if (log.isTraceEnabled())
        {
            log.trace(StringTools.toInvokeLog("remove", value));
        }

        return this.removeByIdentifier(this.factory.getKeyFrom(value));
    }

    @Override
    public boolean removeByIdentifier(IDENTIFIER identifier)
    {
        if (log.isTraceEnabled())
        {
            log.trace(StringTools.toInvokeLog("removeByIdentifier", identifier));
        }

        if (this.isCached())
        {
            final boolean removed = this.getCache().remove(identifier);

            if (removed && AbstractCache.log.isDebugEnabled())
            {
                // The key list is checked again after a reported removal only to log whether the
                // key is really gone.
                AbstractCache.log.debug("{}{}",  this.getCache().getKeys().contains(identifier)
                        ? "FAILED to remove key: "
                        : "REMOVED key: ", identifier);
            }
            return removed;
        }
        else
        {
            return false;
        }
    }

    @Override
    public void reset()
    {
        if (log.isTraceEnabled())
        {
            log.trace(StringTools.toInvokeLog("reset"));
        }

        if (this.isCached())
        {
            // Clears the whole region, including entries stored by other instances sharing the
            // same name.
            this.getCache().removeAll();
        }
    }
}
