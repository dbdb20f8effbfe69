/*
 * Holds a single ICenterViewHandler; each addCenterViewListener call replaces the previous one,
 * which getListener then returns.
 */
package com.jalmenex.cirrus.osgi.cirrusextension.service;

public class CenterViewService implements ICenterViewService {

	ICenterViewHandler listener;
	
	public void addCenterViewListener(ICenterViewHandler listener) {
		this.listener = listener;
	}

	@Override
	public ICenterViewHandler getListener() {
		return listener;
	}

}
