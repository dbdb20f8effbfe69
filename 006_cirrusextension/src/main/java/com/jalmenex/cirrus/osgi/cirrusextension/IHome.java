/*
 * Contract for a component that exposes its MVC Controller.
 */
package com.jalmenex.cirrus.osgi.cirrusextension;

import com.jalmenex.cirrus.osgi.fxcommon.mvc.Controller;

public interface IHome{
	public Controller getController();

}
