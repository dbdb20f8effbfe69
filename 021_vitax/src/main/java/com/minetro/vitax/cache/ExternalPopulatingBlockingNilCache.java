/*
 * Read-through cache on BlockingNilCache without counters: single-key get loads a missing key from
 * the caller's factory and stores nil when loading fails, and batch get returns only non-nil
 * values. Nil markers make later requests for a failed key throw the factory's nil exception
 * instead of retrying. Batch results are stored with a plain put.
 */
package com.minetro.vitax.cache;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import net.sf.ehcache.Ehcache;
import net.sf.ehcache.Element;
import net.sf.ehcache.constructs.blocking.LockTimeoutException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ExternalPopulatingBlockingNilCache<KEY, VALUE, EXCEPTION extends Exception> extends BlockingNilCache implements ExternalPopulatingCache<KEY, VALUE, EXCEPTION> {

	private final static Logger log = LoggerFactory.getLogger(ExternalPopulatingBlockingNilCache.class);

	public ExternalPopulatingBlockingNilCache(Ehcache cache) {
		super(cache);
	}

	@Override
	public VALUE get(KEY key, GenericCacheEntryFactory<KEY, VALUE, EXCEPTION> factory) throws EXCEPTION {
		Element element = null;
		try {
			element = super.get(key);
			// BlockingCache keeps the key's lock after a miss until the put below, or putNil on
			// failure, stores an element for it.
			if (element == null) {
				VALUE value = factory.retrieve(key);
				super.put(new Element(key, value));
				return value;
			}
		} catch (LockTimeoutException e) {
			// Timeouts propagate without a nil marker.
			throw e;
		} catch (Throwable e) {
			// Marks the key so later single gets throw createNilException without calling retrieve
			// again.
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
				// The nil marker releases the lock left by the miss; keys the factory does not
				// return keep it.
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
				// Replaces the nil marker with the retrieved value.
				super.put(new Element(key, retrievedValues.get(key)));
			}
		}
		return result;
	}

}
