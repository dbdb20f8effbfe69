package com.minetro.vitax.cache;

import java.util.Collection;
import java.util.Map;

/**
 * Loads values for the cache. createNilException is thrown for keys cached as nil, and getKeyFrom
 * keys the values from retrieveAll.
 */
public interface GenericCacheEntryFactory<KEY, VALUE, EXCEPTION extends Exception> {

	/**
	 * Create or retrieve an object based on a key.
	 * 
	 * @param key identify the object
	 * @return the value
	 * @throws EXCEPTION repeated communication or authorization errors
	 */
	VALUE retrieve(KEY key) throws EXCEPTION;
	
	
	/**
	 * Create or retrieve objects based on multiple keys.
	 *
	 * @param keys identify the objects
	 * @return the values
	 */
	Map<KEY, VALUE> retrieve(Collection<KEY> keys);

	/**
	 * Create an exception for empty objects known as nil.
	 * 
	 * @param key identify the object
	 * @return the exception
	 */
	EXCEPTION createNilException(KEY key);

	/**
	 * Extract the key from the value.
	 * 
	 * @param value the instance
	 * @return the key
	 */
	KEY getKeyFrom(VALUE value);

}
