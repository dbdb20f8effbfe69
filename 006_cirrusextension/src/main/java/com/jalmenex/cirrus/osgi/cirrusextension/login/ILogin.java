/*
 * Contract, identified by cirrus.login, supplying an IView and accepting an IFxBundleListener.
 */
package com.jalmenex.cirrus.osgi.cirrusextension.login;

import com.jalmenex.cirrus.osgi.cirrusextension.listener.IFxBundleListener;
import com.jalmenex.cirrus.osgi.fxcommon.mvc.IView;

public interface ILogin {
	public static final String ID = "cirrus.login";

	public IView getView();

	public void addFxBundleListener(IFxBundleListener listener);
}
