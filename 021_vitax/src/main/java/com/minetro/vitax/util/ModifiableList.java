/*
 * Wraps an ArrayList as a random-access list that notifies registered ListListeners after changes
 * made through set, add, addAll or remove. AbstractList's other mutators, such as add(T) and
 * clear, go through these methods, so they notify too. get and size read the backing list
 * directly.
 */
package com.minetro.vitax.util;

import com.minetro.vitax.event.ListEvent;
import com.minetro.vitax.event.ListListener;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.RandomAccess;

public class ModifiableList<T> extends AbstractList<T> implements RandomAccess {
	private final List<T> elements;
	private final Collection<ListListener> listeners = new ArrayList<ListListener>();

	public ModifiableList() {
		elements = new ArrayList<T>();
	}

	public ModifiableList(int size) {
		elements = new ArrayList<T>(size);
	}

	public ModifiableList(Collection<? extends T> elements) {
		this.elements = new ArrayList<T>(elements);
	}

	public void addListListener(ListListener listener) {
		listeners.add(listener);
	}

	public void removeListListener(ListListener listener) {
		listeners.remove(listener);
	}

	@Override
	public T set(int index, T element) {
		T oldElement = elements.set(index, element);
		// Compared by identity. Setting an equal but distinct object fires an event, while setting
		// the very same instance does not.
		if(oldElement != element) {
			fireChange();
		}
		return oldElement;
	}

	@Override
	public void add(int index, T element) {
		elements.add(index, element);
		fireChange();
	}

	@Override
	public boolean addAll(int index, Collection<? extends T> c) {
		// AbstractList.addAll inserts each element through add(int, T), which fires once per
		// element, so inserting three elements gives four events in all: three from add and one
		// more here.
		boolean modified = super.addAll(index, c);
		if(modified) {
			fireChange();
		}
		return modified;
	}

	@Override
	public T remove(int index) {
		T element = elements.remove(index);
		fireChange();
		return element;
	}

	@Override
	public T get(int index) {
		return elements.get(index);
	}

	@Override
	public int size() {
		return elements.size();
	}

	private void fireChange() {
		final ListEvent evt = new ListEvent(this);
		// Listeners run synchronously on the calling thread, in the order they were added. The
		// ListEvent carries only this list, not the index or range that changed.
		for(final ListListener listener : listeners) {
			listener.contentChanged(evt);
		}
	}
}
