/*
 * Package-private base for menu items. It keeps the owning OSGi Bundle, a command string and an
 * enabled flag that starts true. At construction, a new RetrieveService looks up an
 * ICenterViewService for that bundle.
 */
package com.jalmenex.cirrus.osgi.cirrusextension.menu;

import com.jalmenex.cirrus.osgi.cirrusextension.service.ICenterViewService;
import com.jalmenex.cirrus.osgi.cirrusextension.service.RetrieveService;

import org.osgi.framework.Bundle;

abstract class Menu {
	private ICenterViewService iewService;
	RetrieveService		   rService;
	private String		   command;
	boolean				   enabled	= true;
	private Bundle			   bundle;

	/**
	 * The bundle must be non-null, since getBundleId dereferences it. rService is set before the
	 * lookup because initCenterViewService uses it.
	 */
	public Menu(Bundle bundle) {
		this.bundle = bundle;
		rService = new RetrieveService();
		initCenterViewService(bundle);
	}

	private void initCenterViewService(Bundle bundle) {
		iewService = rService.getCenterViewListener(bundle);
	}

	public ICenterViewService getIewService() {
		return iewService;
	}

	public void setActionCommand(String command) {
		this.command = command;
	}

	public String getCommand() {
		return command;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;

	}

	public Bundle getBundle() {
		return bundle;
	}

	public long getBundleId() {
		return bundle.getBundleId();
	}
}
