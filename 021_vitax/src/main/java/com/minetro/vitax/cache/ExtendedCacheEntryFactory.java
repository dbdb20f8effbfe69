package com.minetro.vitax.cache;

import java.util.Collection;

/**
 * Factory that can also load every value, used by getAll.
 */
public interface ExtendedCacheEntryFactory<KEY, VALUE, EXCEPTION extends Exception> extends GenericCacheEntryFactory<KEY, VALUE, EXCEPTION> {

	/**
	 * Create or retrieve a collection of objects.
	 * 
	 * @return the value of all objects.
	 */
	Collection<VALUE> retrieveAll();

}
