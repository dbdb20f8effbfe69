package com.minetro.vitax.cache;

import java.util.Collection;

/**
 * getAll stores values under the factory's getKeyFrom, which must match the keys used for
 * single-key retrieval.
 */
public interface ExternalPopulatingGetAll<KEY, VALUE, EXCEPTION extends Exception> extends ExternalPopulatingGet<KEY, VALUE, EXCEPTION> {

	/**
	 * Reload the cache and return all values. If already fully populated, the
	 * cache is reused. Warning: depending on the size, this could take a
	 * lot of memory, time and bandwidth! Try get() by specific key first or
	 * use paging directly from the backend instead of this method.
	 * 
	 * @param factory defined how the cache entries are retrieved
	 * @return all values of all keys
	 */
	Collection<VALUE> getAll(ExtendedCacheEntryFactory<KEY, VALUE, EXCEPTION> factory);

}
