/*
 * Keeps an ArrayList free of duplicates (by equals) by checking contains before each insert it
 * overrides, so each such insert scans the whole list. Index-based adds skip duplicates silently,
 * and set rejects an element that already sits at another index.
 */
package com.minetro.vitax.util;

import java.util.ArrayList;
import java.util.Collection;

/**
 * A list that holds each element (by equals) only once. Adding an element already present leaves
 * the list unchanged.
 */
public class UniqueList<T> extends ArrayList<T> {

	private static final long serialVersionUID = 3390615707216474512L;

	@Override
	public boolean add(final T element) {
		if (contains(element)) {
			return false;
		}
		return super.add(element);
	}

	@Override
	public void add(final int index, final T element) {
		if (!contains(element)) {
			super.add(index, element);
		}
	}

	@Override
	public boolean addAll(final Collection<? extends T> c) {
		boolean modified = false;
		for (final T element : c) {
			modified |= add(element);
		}
		return modified;
	}

	@Override
	public boolean addAll(final int index, final Collection<? extends T> c) {
		int i = index;
		for (final T element : c) {
			if (!contains(element)) {
				super.add(i++, element);
			}
		}
		// i counts the inserted elements. Adding [a, b] at index 0 to [a] skips a, puts b at 0 and
		// leaves i = 1, so the result is true.
		return i > index;
	}

	@Override
	public T set(final int index, final T element) {
		final int existing = indexOf(element);
		// If existing equals index, the element replaces itself, which is allowed.
		if (existing >= 0 && existing != index) {
			throw new IllegalArgumentException("Element already in list: " + element);
		}
		return super.set(index, element);
	}
}
