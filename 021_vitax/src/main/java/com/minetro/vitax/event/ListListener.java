package com.minetro.vitax.event;

import java.util.EventListener;

/**
 * The listener interface for receiving list events. The class that is interested in processing a list event implements
 * this interface, and the object created with that class is registered with a component using the component's
 * addListListener method. When the list event occurs, that object's contentChanged method is invoked.
 * 
 */
public interface ListListener extends EventListener {

	/**
	 * Content changed.
	 * 
	 * @param e
	 *          the e
	 */
	void contentChanged(ListEvent e);
}
