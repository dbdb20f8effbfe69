/*
 * Looks values up by key through a named ehcache when one is configured, and goes straight to the
 * subclass's retrieve when none is. The ehcache is resolved lazily on first use. A plain cache is
 * wrapped in a populating decorator and swapped into the manager. A missing one is remembered so
 * later calls stop looking for it. Subclasses supply retrieve and getKeyFrom, and this object is
 * handed to the cache as the factory for missing entries.
 */
package com.minetro.vitax.client.cache;

import com.minetro.vitax.cache.ExternalPopulatingBlockingNilCache;
import com.minetro.vitax.cache.ExternalPopulatingCache;
import com.minetro.vitax.cache.GenericCacheEntryFactory;
import com.minetro.vitax.exceptions.ElementNotFoundException;

import java.util.Collection;
import java.util.IdentityHashMap;
import java.util.Map;

import net.sf.ehcache.Cache;
import net.sf.ehcache.Element;

import org.jdesktop.application.Application;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class AbstractCache<KEY, VALUE>
	implements GenericCacheEntryFactory<KEY, VALUE, ElementNotFoundException> {

  private static final Logger
	log = LoggerFactory.getLogger(AbstractCache.class);
  private final String cacheName;
  /**
   * Starts true and turns false once the manager has no cache of this name, so later calls return
   * null without asking again.
   */
  private boolean cacheExists;
  private ExternalPopulatingCache<KEY, VALUE, ElementNotFoundException> cache;
  public AbstractCache(String cacheName) {
	cacheExists = true;
	this.cacheName = cacheName;
  }
  private ExternalPopulatingCache<KEY, VALUE, ElementNotFoundException> getCache() {
	if (cache != null)
	  return cache;
	if (!cacheExists)
	  return null;
	Cache ehCache = CacheManager.getEhCacheManager().getCache(cacheName);
	if (ehCache == null) {
	  log.warn("No ehcache named '{}' could be found.", cacheName);
	  cacheExists = false;
	  return null;
	} else if (ehCache instanceof ExternalPopulatingCache) {
	  // The cast is unchecked, so the key and value types of a configured decorated cache are not
	  // verified here.
	  cache = (ExternalPopulatingCache<KEY, VALUE, ElementNotFoundException>) ehCache;
	  return cache;
	} else {
	  // wrap the plain ehcache and register the decorated one in its place
	  cache = new ExternalPopulatingBlockingNilCache<>(ehCache);
	  // Registering the decorator in place of the plain cache makes later lookups of this name
	  // through the manager return the wrapped cache.
	  CacheManager.getEhCacheManager().replaceCacheWithDecoratedCache(ehCache, cache);
	  return cache;
	}
  }
  public boolean isCached() {
	return (getCache() != null);
  }
  /**
   * With a cache, this object is passed as the entry factory for misses. Without one, every call
   * reaches retrieve directly.
   */
  public VALUE get(KEY key) throws ElementNotFoundException {
	if (isCached())
	  return getCache().get(key, this);
	else
	  return retrieve(key);
  }
  /**
   * Without a cache this is a no-op, and so are both put methods.
   */
  public void remove(KEY key) {
	if (isCached())
	  getCache().remove(key);
  }
  public void put(VALUE value) {
	put(getKeyFrom(value), value);
  }
  public void put(KEY key, VALUE value) {
	if (isCached())
	  getCache().put(new Element(key, value));
  }
  public abstract KEY getKeyFrom(VALUE value);
  public abstract VALUE retrieve(KEY key) throws ElementNotFoundException;
  @Override
  public ElementNotFoundException createNilException(KEY key) {
	return new ElementNotFoundException(
	 Application.getInstance().getContext().getResourceMap(AbstractCache.class)
		.getString("AbstractCache.KeyNotFound.Text") + key);
  }
  /**
   * Goes to retrieve for every key and never touches the cache. Keys reported as not found are
   * left out, so the map can be smaller than the input. IdentityHashMap compares keys by
   * reference, so two equal but distinct key objects give two entries.
   */
  public Map<KEY, VALUE> retrieve(Collection<KEY> keys) {
	Map<KEY, VALUE> result = new IdentityHashMap<KEY, VALUE>();
	for (KEY key : keys)
	  try {
		result.put(key, retrieve(key));
	  } catch (ElementNotFoundException exn) {
	  }
	return result;
  }
}
