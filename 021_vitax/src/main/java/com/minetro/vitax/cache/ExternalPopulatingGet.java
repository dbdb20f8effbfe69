package com.minetro.vitax.cache;

import java.util.Collection;
import java.util.Map;

/**
 * Failed keys are cached as nil. Single get then throws the factory's nil exception, and bulk get
 * omits them.
 */
public interface ExternalPopulatingGet<KEY, VALUE, EXCEPTION extends Exception> {

	/**
	 * Invoke factory to populate the cached key.
	 * 
	 * @return the value cached or just created by the factory
	 * @throws EXCEPTION in case of e.g. communication or authorization errors
	 */
	VALUE get(KEY key, GenericCacheEntryFactory<KEY, VALUE, EXCEPTION> factory) throws EXCEPTION;

	/**
	 * Invoke factory to populate the cached keys.
	 *
	 * @return the values cached or just created by the factory
	 *         does not contain nil entries
	 */
	Map<KEY, VALUE> get(Collection<KEY> keys, GenericCacheEntryFactory<KEY, VALUE, EXCEPTION> factory);

}
