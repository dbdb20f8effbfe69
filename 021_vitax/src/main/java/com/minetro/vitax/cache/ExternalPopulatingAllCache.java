package com.minetro.vitax.cache;

import net.sf.ehcache.Ehcache;

/**
 * Adds full-load getAll to the factory-backed cache operations.
 */
public interface ExternalPopulatingAllCache<KEY, VALUE, EXCEPTION extends Exception> extends
		ExternalPopulatingCache<KEY, VALUE, EXCEPTION>,
		ExternalPopulatingGetAll<KEY, VALUE, EXCEPTION>,
		Ehcache {

}
