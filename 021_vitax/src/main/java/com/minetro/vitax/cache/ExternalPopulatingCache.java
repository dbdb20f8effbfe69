/*
 * Ehcache that can also fill missing keys from a caller's factory.
 */
package com.minetro.vitax.cache;

import net.sf.ehcache.Ehcache;

public interface ExternalPopulatingCache<KEY, VALUE, EXCEPTION extends Exception> extends
		ExternalPopulatingGet<KEY, VALUE, EXCEPTION>,
		Ehcache {

}
