/*
 * Blocking nil cache tracking two counts: nilSize, the number of nil markers put, and allSize, the
 * number of real entries recorded after a full load, or -1 when unknown. isFullyLoaded compares
 * cache size minus nilSize with allSize. removeAll resets both counts. acquireLock returns the
 * key's write lock, which the caller must release with unlock(LockType.WRITE).
 */
package com.minetro.vitax.cache;

import net.sf.ehcache.CacheException;
import net.sf.ehcache.Ehcache;
import net.sf.ehcache.Element;
import net.sf.ehcache.concurrent.LockType;
import net.sf.ehcache.concurrent.Sync;
import net.sf.ehcache.constructs.blocking.LockTimeoutException;

public class FlexibleCache extends BlockingNilCache implements CountingNilCache {

	public FlexibleCache(Ehcache cache) {
		super(cache);
	}
	
	/**
	 * -1 means no full load is recorded.
	 */
	private int allSize = -1;
	/**
	 * Volatile for visibility; increments and decrements are also done under the instance monitor.
	 */
	private volatile int nilSize = 0;

	@Override
	public Sync acquireLock(Object key) {
		Sync lock = getLockForKey(key);
		try {
			// Zero waits without limit; otherwise tryLock waits getTimeoutMillis ms and a failure
			// throws LockTimeoutException with a message from Resources.
			if (getTimeoutMillis() == 0) {
				lock.lock(LockType.WRITE);
			} else {
				boolean acquired = lock.tryLock(LockType.WRITE, getTimeoutMillis());
				if (!acquired) {
					throw new LockTimeoutException(Resources.format(
							"LockTimeout(waited)(key)(cache)", Integer.toString(getTimeoutMillis()), key.toString(), super.underlyingCache.getName()));
				}
			}
			return lock;
		} catch (InterruptedException e) {
			throw new CacheException(Resources.format("InterruptedWhileWaiting", key.toString()), e);
		}
	}

	@Override
	public int getAllSize() {
		return allSize;
	}

	@Override
	public int getNilSize() {
		return nilSize;
	}

	@Override
	public boolean isFullyLoaded() {
		if (allSize < 0) { // unknown
			return false;
		}
		// Example: getSize 10, nilSize 2, allSize 8 gives true; one more real put makes 11 - 2 !=
		// 8.
		return getSize() - nilSize == allSize;
	}
	
	@Override
	public void putNil(Object key) {
		super.putNil(key);
		// Under the monitor because ++ on a volatile field is not atomic.
		synchronized (this) { nilSize++; }
	}

	@Override
	public void setAllSize(int size) {
		this.allSize = size;
	}

	@Override
	public void resetNilSize() {
		this.nilSize = 0;
	}

	@Override
	public void resetAllSize() {
		this.allSize = -1;
	}

	@Override
	public void overwriteNil(Object key, Object value) {
		super.overwriteNil(key, value);
		synchronized (this) { nilSize--; }
	}
	
	@Override
	public void removeAll() throws IllegalStateException, CacheException {
		try {
			super.removeAll();
		} finally {
			// Counters are reset in finally so they never describe entries that may have been
			// cleared.
			resetAllSize();
			resetNilSize();
		}
	}

	@Override
	public void removeAll(boolean doNotNotifyCacheReplicators) throws IllegalStateException, CacheException {
		try {
			super.removeAll(doNotNotifyCacheReplicators);
		}
		finally {
			resetAllSize();
			resetNilSize();
		}
	}

	@Override
	public boolean remove(Object key) {
    	Sync lock = acquireLock(key);
    	try {
    		Element element = getQuiet(key);
    		if (element == null) {
    			return false;
    		}
    		// A nil entry holds no real value, so false is returned for it.
    		if (isNil(element.getValue())) {
    			overwriteNil(key, null);
    			return false;
    		} else {
    			removeQuiet(key);
    			return true;
    		}
    	} finally {
    		lock.unlock(LockType.WRITE);
    	}

	}

}
