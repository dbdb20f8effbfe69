package com.minetro.vitax.event;

import java.util.EventListener;

/**
 * The listener interface for receiving progress events. The class that is interested in processing a progress event
 * implements this interface, and the object created with that class is registered with a component using the component's
 * addProgressListener method. When the progress event occurs, that object's progressChanged method is invoked.
 * 
 */
public interface ProgressListener extends EventListener {
	/**
	 * Progress changed.
	 * 
	 * @param e
	 *          the e
	 */
	void progressChanged(ProgressEvent e);
}
