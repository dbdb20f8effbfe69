package com.jalmenex.cirrus.osgi.cirrusextension.events;

import java.util.EventObject;

import org.osgi.framework.Bundle;

/**
 * Tells an IFxBundleListener that a bundle has changed its state; the type is one of the
 * org.osgi.framework.BundleEvent constants.
 */
public class BundleEvent extends EventObject {

	private static final long serialVersionUID = 1L;

	private final int type;

	public BundleEvent(Bundle bundle, int type) {
		super(bundle);
		this.type = type;
	}

	public Bundle getBundle() {
		return (Bundle) getSource();
	}

	public long getBundleId() {
		return getBundle().getBundleId();
	}

	public int getType() {
		return type;
	}
}
