package com.minetro.vitax.event;

/**
 * The listener interface for receiving dataEntry events. The class that is interested in processing a dataEntry event
 * implements this interface, and the object created with that class is registered with a component using the component's
 * addDataEntryListener method. When the dataEntry event occurs, that object's dataChanged method is invoked.
 * 
 * 
 */
public interface DataEntryListener {
	/**
	 * Data changed.
	 * 
	 * @param e
	 *          the e
	 */
	void dataChanged(DataEntryEvent e);
}
