package com.minetro.vitax.event;

import java.util.Collection;

/**
 * The listener interface for receiving collection events. The class that is interested in processing a collection event
 * implements this interface, and the object created with that class is registered with a component using the component's
 * addCollectionListener method. When the collection event occurs, that object's elementsAdded() or elementsRemoved()
 * method is invoked.
 * 
 * @param <T>
 *            the element type
 */
public interface CollectionListener<T> {
	/**
	 * Elements added.
	 * 
	 * @param elements
	 *          the elements
	 */
	void elementsAdded(Collection<T> elements);

	/**
	 * Elements removed.
	 * 
	 * @param elements
	 *          the elements
	 */
	void elementsRemoved(Collection<T> elements);
}
