package com.jalmenex.life.datamapping;

import java.util.Objects;

/**
 * One change detected on a property during mapping: its type, the values before and after, and,
 * for an element of a collection or map, the element's key (null otherwise).
 */
public class ChangeEvent {
	private final ChangeType type;
	private final Object oldValue;
	private final Object newValue;
	private final Object key;

	public ChangeEvent(ChangeType type, Object oldValue, Object newValue, Object key) {
		this.type = type;
		this.oldValue = oldValue;
		this.newValue = newValue;
		this.key = key;
	}

	public ChangeType getType() {
		return type;
	}

	public Object getOldValue() {
		return oldValue;
	}

	public Object getNewValue() {
		return newValue;
	}

	public Object getKey() {
		return key;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (!(obj instanceof ChangeEvent)) {
			return false;
		}
		ChangeEvent other = (ChangeEvent) obj;
		return type == other.type && Objects.equals(oldValue, other.oldValue)
				&& Objects.equals(newValue, other.newValue) && Objects.equals(key, other.key);
	}

	@Override
	public int hashCode() {
		return Objects.hash(type, oldValue, newValue, key);
	}

}
