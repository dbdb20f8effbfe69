package com.jalmenex.cirrus.osgi.fxcontrols;

import com.jalmenex.cirrus.osgi.fxcommon.mvc.Controller;

/**
 * 
 * Abstract base controller for tree views.
 * A TreeController has an associated node.
 *
 */
public abstract class TreeController extends Controller {

	/**
	 * Returns the cirrus node 
	 * 
	 * @return the cirrus node 
	 */
	public abstract String getNode();
	
}
