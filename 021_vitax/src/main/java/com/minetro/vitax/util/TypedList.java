/*
 * An ArrayList that keeps the element class given to its constructor, readable through getType,
 * because generic types are erased at run time.
 */
package com.minetro.vitax.util;

import java.util.ArrayList;

public class TypedList<T> extends ArrayList<T> {

	private static final long serialVersionUID = -2107778130693560264L;

	private final Class<T> type;

	public TypedList(final Class<T> type) {
		super();
		this.type = type;
	}

	public Class<T> getType() {
		return type;
	}

	@Override
	public Object clone() {
		// Builds a new list of the same type holding the same elements; the elements themselves
		// are shared, not copied.
		TypedList<T> clone = new TypedList<T>(type);
		clone.addAll(this);

		return clone;
	}

}
