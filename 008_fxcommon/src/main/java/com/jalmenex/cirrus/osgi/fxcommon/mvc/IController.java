/*
 * Minimal controller contract, letting callers reach the view a controller drives.
 */
package com.jalmenex.cirrus.osgi.fxcommon.mvc;

public interface IController {

	IView getView();

}
