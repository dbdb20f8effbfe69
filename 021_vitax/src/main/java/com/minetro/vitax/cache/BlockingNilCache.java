/*
 * Wraps an Ehcache in Ehcache's BlockingCache and marks keys known to have no value with one
 * shared private sentinel, found by isNil through equals; overwriteNil replaces an entry with a
 * real value, or removes the key when the value is null.
 */
package com.minetro.vitax.cache;

import java.io.Serializable;

import net.sf.ehcache.Ehcache;
import net.sf.ehcache.Element;
import net.sf.ehcache.constructs.blocking.BlockingCache;

public class BlockingNilCache extends BlockingCache implements NilCache {

	private static class NilType implements Serializable {
		private static final long serialVersionUID = -4889552103734760497L;
	}

	private static final NilType NIL = new NilType();

	public BlockingNilCache(Ehcache cache) {
		super(cache);
	}

	@Override
	public boolean isNil(Object value) {
		return NIL.equals(value);
	}
	
	@Override
	public void putNil(Object key) {
		put(new Element(key, NIL));
	}

	@Override
	public void overwriteNil(Object key, Object value) {
		if (value != null) {
			put(new Element(key, value));
		} else {
			remove(key);
		}
	}
}
