/*
 * Runs ExtendedCache against a real Ehcache region. After a full load through retrieveAll, a keyed
 * get of "d" and "x" must return only D, leave x as the one nil entry and drop the fully loaded
 * state.
 */
package com.minetro.vitax.cache;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import net.sf.ehcache.Cache;
import net.sf.ehcache.CacheManager;
import net.sf.ehcache.config.Configuration;

import org.junit.jupiter.api.Test;

class ExtendedCacheTest {

	static class Factory implements ExtendedCacheEntryFactory<String, String, Exception> {
		@Override
		public String retrieve(String key) {
			return key.toUpperCase();
		}

		@Override
		public Map<String, String> retrieve(Collection<String> keys) {
			Map<String, String> values = new HashMap<>();
			for (String key : keys) {
				// The bulk retrieve leaves out keys starting with x, so such keys get no value and
				// end up nil in the cache.
				if (!key.startsWith("x")) {
					values.put(key, key.toUpperCase());
				}
			}
			return values;
		}

		@Override
		public Exception createNilException(String key) {
			return new Exception(key);
		}

		@Override
		public String getKeyFrom(String value) {
			// Maps a value back to its key, e.g. "A" to "a", which matches the keys retrieve uses.
			return value.toLowerCase();
		}

		@Override
		public Collection<String> retrieveAll() {
			return Arrays.asList("A", "B", "C");
		}
	}

	@Test
	void bulkGetOverwritesNilMarkersOfReturnedKeys() {
		CacheManager manager = new CacheManager(new Configuration().name("ExtendedCacheTest"));
		try {
			// Ehcache region holding up to 100 elements in memory, with no overflow to disk and
			// eternal entries, so nothing expires during the test.
			Cache cache = new Cache("test", 100, false, true, 0, 0);
			manager.addCache(cache);
			ExtendedCache<String, String, Exception> extended = new ExtendedCache<>(cache);
			Factory factory = new Factory();
			// The full load through retrieveAll must come before the keyed get, or there is no
			// fully loaded state to lose.
			extended.getAll(factory);
			assertEquals(Collections.singletonMap("d", "D"), extended.get(Arrays.asList("d", "x"), factory));
			// only "x" stays nil, so A, B, C and D no longer match the full load of three
			assertEquals(1, extended.getNilSize());
			assertFalse(extended.isFullyLoaded());
		} finally {
			// Shutting down in finally releases the named manager even when an assertion fails.
			manager.shutdown();
		}
	}
}
