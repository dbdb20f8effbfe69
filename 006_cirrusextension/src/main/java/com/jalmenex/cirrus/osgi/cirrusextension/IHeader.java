/*
 * Contract for a component supplying an IView, identified by cirrus.header.
 */
package com.jalmenex.cirrus.osgi.cirrusextension;

import com.jalmenex.cirrus.osgi.fxcommon.mvc.IView;

public interface IHeader {
	public static final String ID = "cirrus.header";

	public IView getView();
}
