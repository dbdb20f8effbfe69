package com.minetro.vitax.medical;

import java.io.Serializable;
import java.util.HashMap;

/**
 * Base of the medical data objects: keeps their values by name. A clone gets its own copy of the
 * names and values; the values themselves are shared.
 */
public abstract class MedicalDataStorage implements Serializable, Cloneable {

	private static final long serialVersionUID = 1L;

	private HashMap<String, Object> values = new HashMap<String, Object>();

	/**
	 * @return the value stored under the name, null if there is none
	 */
	protected Object get(String name) {
		return values.get(name);
	}

	/**
	 * Stores the value under the name, replacing the former one; null is stored as well.
	 */
	protected void put(String name, Object value) {
		values.put(name, value);
	}

	@SuppressWarnings("unchecked")
	@Override
	public MedicalDataStorage clone() {
		try {
			MedicalDataStorage c = (MedicalDataStorage) super.clone();
			c.values = (HashMap<String, Object>) values.clone();
			return c;
		} catch (CloneNotSupportedException e) {
			throw new IllegalStateException(e);
		}
	}

	@Override
	public String toString() {
		return getClass().getSimpleName() + values;
	}
}
