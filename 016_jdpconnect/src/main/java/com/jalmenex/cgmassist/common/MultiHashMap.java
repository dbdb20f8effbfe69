package com.jalmenex.cgmassist.common;

import java.util.AbstractMap;
import java.util.AbstractSet;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Set;

/**
 * Map that keeps every value put under a key. put adds a value instead of replacing one, get returns
 * the first value of a key, getValues all of them, and entrySet yields one entry per key/value pair in
 * the order they were put.
 */
public class MultiHashMap<K, V> extends AbstractMap<K, V> {
	private final Map<K, List<V>> map = new LinkedHashMap<K, List<V>>();

	private int size = 0;

	/**
	 * Adds the value to the values of the key; nothing is replaced, so null is returned.
	 */
	@Override
	public V put(K key, V value) {
		List<V> values = map.get(key);
		if (values == null) {
			values = new ArrayList<V>();
			map.put(key, values);
		}
		values.add(value);
		size++;
		return null;
	}

	/**
	 * @return the first value put under the key, or null
	 */
	@Override
	public V get(Object key) {
		List<V> values = map.get(key);
		return values == null ? null : values.get(0);
	}

	/**
	 * @return all values put under the key, in order; an empty list for an unknown key
	 */
	public List<V> getValues(Object key) {
		List<V> values = map.get(key);
		return values == null ? Collections.<V> emptyList() : Collections.unmodifiableList(values);
	}

	@Override
	public boolean containsKey(Object key) {
		return map.containsKey(key);
	}

	/**
	 * Removes all values of the key and returns the first of them.
	 */
	@Override
	public V remove(Object key) {
		List<V> values = map.remove(key);
		if (values == null) return null;
		size -= values.size();
		return values.get(0);
	}

	@Override
	public void clear() {
		map.clear();
		size = 0;
	}

	@Override
	public int size() {
		return size;
	}

	@Override
	public Set<K> keySet() {
		return Collections.unmodifiableSet(map.keySet());
	}

	@Override
	public Set<Map.Entry<K, V>> entrySet() {
		return new AbstractSet<Map.Entry<K, V>>() {
			@Override
			public Iterator<Map.Entry<K, V>> iterator() {
				return new Iterator<Map.Entry<K, V>>() {
					private final Iterator<Map.Entry<K, List<V>>> keys = map.entrySet().iterator();
					private Map.Entry<K, List<V>> current;
					private int index;

					@Override
					public boolean hasNext() {
						return (current != null && index < current.getValue().size()) || keys.hasNext();
					}

					@Override
					public Map.Entry<K, V> next() {
						if (current == null || index >= current.getValue().size()) {
							if (!keys.hasNext()) throw new NoSuchElementException();
							current = keys.next();
							index = 0;
						}
						return new SimpleImmutableEntry<K, V>(current.getKey(), current.getValue().get(index++));
					}
				};
			}

			@Override
			public int size() {
				return size;
			}
		};
	}
}
