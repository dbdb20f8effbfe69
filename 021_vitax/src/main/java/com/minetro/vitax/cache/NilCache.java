package com.minetro.vitax.cache;

import net.sf.ehcache.Ehcache;

/**
 * A cache that can store a nil marker for keys with no object.
 */
public interface NilCache extends Ehcache {

	boolean isNil(Object element);

	void putNil(Object key);

	/**
	 * implement to update a key/value with values previously marked as nil but could potentially be set from outside
	 */
	void overwriteNil(Object key, Object value);

}
