package com.minetro.vitax.client.ui.germany;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Map of table columns, e.g. field name to header text, that remembers the order in which the
 * columns were put: orderList holds the keys in that order.
 */
public class TableColumnOrderMap<K, V> extends HashMap<K, V> {

	private static final long serialVersionUID = -1530436432658190224L;

	/**
	 * The keys in the order they were first put. Putting a key again keeps its place.
	 */
	public final List<K> orderList = new ArrayList<K>();

	@Override
	public V put(K key, V value) {
		if (!containsKey(key)) {
			orderList.add(key);
		}
		return super.put(key, value);
	}

	@Override
	public void putAll(Map<? extends K, ? extends V> map) {
		for (Map.Entry<? extends K, ? extends V> entry : map.entrySet()) {
			put(entry.getKey(), entry.getValue());
		}
	}

	@Override
	public V remove(Object key) {
		orderList.remove(key);
		return super.remove(key);
	}

	@Override
	public void clear() {
		orderList.clear();
		super.clear();
	}
}
