package com.minetro.vitax.event;

import java.util.EventObject;
import java.util.List;

/**
 * The Class ListEvent.
 */
public class ListEvent extends EventObject {
	private static final long serialVersionUID = -9059167677392511480L;

	/**
	 * Instantiates a new list event.
	 * 
	 * @param source
	 *          the source
	 */
	public ListEvent(List<?> source) {
		super(source);
	}

	/**
	 * Gets the list.
	 * 
	 * @return the list
	 */
	public List<?> getList() {
		// The cast always holds, because the constructor takes only a List as the source.
		return (List<?>) getSource();
	}
}
