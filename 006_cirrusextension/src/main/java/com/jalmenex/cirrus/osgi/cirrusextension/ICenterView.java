/*
 * Contract for a component supplying an IView, identified by cirrus.centerview.
 */
package com.jalmenex.cirrus.osgi.cirrusextension;

import com.jalmenex.cirrus.osgi.fxcommon.mvc.IView;

public interface ICenterView {
	public static final String ID = "cirrus.centerview";

	IView getView();
}
