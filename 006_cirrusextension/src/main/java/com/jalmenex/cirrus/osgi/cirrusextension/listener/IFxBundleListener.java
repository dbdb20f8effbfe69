package com.jalmenex.cirrus.osgi.cirrusextension.listener;

import com.jalmenex.cirrus.osgi.cirrusextension.events.BundleEvent;

/**
 * Is a listener interface to communicate that a bundle has changed the state. If the
 * bundle also has a gui then the appropriate method should be called
 *
 *
 */
public interface IFxBundleListener {

	/**
	 * This method should be called from the bundle to its substructure if the bundle has changed
	 * it's state and should be closed
	 *
	 * @param bundleId
	 */
	public void closeBundle(long bundleId);

	/**
	 * This method should be called from the bundle to its substructure if the bundle has changed
	 * it's state and is ready for activity
	 *
	 * @param event
	 */
	public void bundleReady(BundleEvent event);

	/**
	 * This method should be called from the bundle to its substructure if the bundle has been
	 * generically changed
	 *
	 * @param event
	 */
	public void handleBundleEvent(BundleEvent event);

}
