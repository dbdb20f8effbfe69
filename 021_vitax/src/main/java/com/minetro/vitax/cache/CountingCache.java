/*
 * Ehcache with per-key write locks and a recorded count of entries from a full load.
 */
package com.minetro.vitax.cache;

import net.sf.ehcache.Ehcache;
import net.sf.ehcache.concurrent.Sync;

public interface CountingCache extends Ehcache {

	Sync acquireLock(Object key);

	int getAllSize();

	void setAllSize(int size);

	boolean isFullyLoaded();

	void resetAllSize();

}
