/*
 * Adds a running count of stored nil markers to the counting cache.
 */
package com.minetro.vitax.cache;

public interface CountingNilCache extends NilCache, CountingCache {

	int getNilSize();

	void resetNilSize();

}
