/*
 * Declares how a view is added to the center or top area, or removed.
 */
package com.jalmenex.cirrus.osgi.cirrusextension.service;

import com.jalmenex.cirrus.osgi.fxcommon.mvc.IView;

public interface ICenterViewHandler {
	
	public void handleCenterView(IView view);
	
	public void removeCenterView(IView view);
	
	public void addTopView(IView view);

}
