/*
 * Read-through cache over FlexibleCache that fills missing keys from a caller's factory and
 * records load failures as nil markers. Single-key get loads one key, batch get returns only
 * non-nil values, and getAll returns every non-nil value. When the cache is not fully loaded,
 * getAll reloads every entry under a lock on the private ALL key. put keeps the nil count in step
 * and clears the full-load count.
 */
package com.minetro.vitax.cache;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.sf.ehcache.CacheException;
import net.sf.ehcache.Ehcache;
import net.sf.ehcache.Element;
import net.sf.ehcache.concurrent.LockType;
import net.sf.ehcache.concurrent.Sync;
import net.sf.ehcache.constructs.blocking.LockTimeoutException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ExtendedCache<KEY, VALUE, EXCEPTION extends Exception> extends FlexibleCache
		implements ExternalPopulatingAllCache<KEY, VALUE, EXCEPTION> {

	private final static Logger log = LoggerFactory.getLogger(ExtendedCache.class);

	private static class SpecialPrivateType implements Serializable {
		private static final long serialVersionUID = 5091117384035188162L;
	}
	private static final SpecialPrivateType ALL = new SpecialPrivateType();

	public ExtendedCache(Ehcache cache) throws CacheException {
		super(cache);
		// A zero timeout makes BlockingCache.get and acquireLock wait without limit instead of
		// throwing LockTimeoutException.
		super.setTimeoutMillis(0);
	}

	@Override
	public VALUE get(KEY key, GenericCacheEntryFactory<KEY, VALUE, EXCEPTION> factory) throws EXCEPTION {
		Element element = null;
		try {
			element = super.get(key);
			// On a miss BlockingCache keeps the key's lock held, so other readers of this key wait
			// until the put below, or putNil on failure, stores an element and releases it.
			if (element == null) {
				VALUE value = factory.retrieve(key);
				super.put(new Element(key, value));
				return value;
			}
		} catch (LockTimeoutException e) {
			// A timeout is rethrown as is, without marking the key nil.
			throw e;
		} catch (Throwable e) {
			// Any other failure stores nil, so later gets for this key throw the factory's nil
			// exception without calling retrieve again.
			putNil(key);
			try {
				if (e instanceof RuntimeException) {
					throw (RuntimeException) e;
				} else if (e instanceof Error) {
					throw (Error) e;
				} else {
					throw (EXCEPTION)(Exception) e;
				}
			} catch (ClassCastException e2) {
				log.error(e.getMessage(), e);
				EXCEPTION exn = factory.createNilException(key);
				try {
					exn.initCause(e);
				} catch (Exception e1) {
					// Ignore
				}
				throw exn;
			}
		}
		if (isNil(element.getValue())) {
			throw factory.createNilException(key);
		} else {
			return (VALUE) element.getValue();
		}
	}

	@Override
	public Map<KEY, VALUE> get(Collection<KEY> keys, GenericCacheEntryFactory<KEY, VALUE, EXCEPTION> factory) {
		Map<KEY, VALUE> result = new HashMap<>();
		Collection<KEY> missingKeys = new ArrayList<>();
		for (KEY key : keys) {
			Element element = super.get(key);
			if (element == null) {
				missingKeys.add(key);
				// Absent keys are marked nil before the batch retrieve, which releases the lock
				// BlockingCache.get left held; if the factory omits a key it stays nil. Example: a
				// cached, b nil, c absent gives c a nil marker and asks the factory for b and c.
				putNil(key);
			} else {
				if (isNil(element.getValue())) {
					missingKeys.add(key);
				} else {
					result.put(key, (VALUE) element.getValue());
				}
			}
		}
		if (!missingKeys.isEmpty()) {
			Map<KEY, VALUE> retrievedValues = factory.retrieve(missingKeys);
			result.putAll(retrievedValues);
			for (KEY key : retrievedValues.keySet()) {
				// Each returned key replaces its nil marker, lowering the nil count.
				overwriteNil(key, retrievedValues.get(key));
			}
		}
		return result;
	}
	
	@Override
	public Collection<VALUE> getAll(ExtendedCacheEntryFactory<KEY, VALUE, EXCEPTION> factory) {
		Collection<VALUE> result = null;
		// Fast path without the ALL lock.
		if (isFullyLoaded()) {
			result = getAllImpl();
			if (result != null) {
				return result;
			}
		}
		Sync allLock = acquireLock(ALL);
		try {
			// Checked again under the lock, since another thread may have finished a full load
			// while this one waited.
			if (isFullyLoaded()) {
				result = getAllImpl();
				if (result != null) {
					return result;
				}
			}
			result = factory.retrieveAll();
			// Clears all entries and resets both counters before repopulating.
			removeAll();
			for (VALUE value : result) {
				// Writes straight to the underlying cache, keyed by factory.getKeyFrom, bypassing
				// the per-key blocking of BlockingCache.put.
				underlyingCache.put(new Element(factory.getKeyFrom(value), value));
			}
			// Set only after all puts, so isFullyLoaded holds once the size minus nils equals this
			// count.
			setAllSize(result.size());
			return result;
		} finally {
			allLock.unlock(LockType.WRITE);
		}
	}

	/**
	 * Returns null as soon as a listed key yields no element, for example one expired between
	 * getKeys and get, which makes getAll fall back to a full reload.
	 */
	private Collection<VALUE> getAllImpl() {
		Collection<VALUE> result = new ArrayList<>();
		@SuppressWarnings("unchecked")
		List<KEY> keys = super.underlyingCache.getKeys();
		for (KEY key : keys) {
			Element element = super.underlyingCache.get(key);
			if (element == null) {
				return null;
			}
			if (isNil(element.getValue())) {
				continue;
			} else {
				result.add((VALUE) element.getValue());
			}
		}
		return result;
	}

    /**
     * Runs under the key's write lock; an existing nil marker is replaced through overwriteNil so
     * the nil count drops.
     */
    public void put(KEY key, VALUE value) {
    	Sync lock = acquireLock(key);
    	try {
			Element element = super.underlyingCache.getQuiet(key);
    		if (element != null && isNil(element.getValue())) {
    			overwriteNil(key, value);
    		} else {
    			super.put(new Element(key, value));
    		}
    		// Any single put invalidates the full-load count, so the next getAll reloads.
    		resetAllSize();
    	} finally {
    		lock.unlock(LockType.WRITE);
    	}
    }

}
