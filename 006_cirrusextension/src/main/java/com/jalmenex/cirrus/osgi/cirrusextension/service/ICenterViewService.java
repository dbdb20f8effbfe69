/*
 * Declares access to the ICenterViewHandler that a center view service exposes.
 */
package com.jalmenex.cirrus.osgi.cirrusextension.service;

public interface ICenterViewService {

	
	 ICenterViewHandler getListener();
}
