/*
 * Callback notified with a flag saying whether FX is ready.
 */
package com.jalmenex.cirrus.osgi.cirrusextension.service;

public interface IFXStartupListener {
	
	public void fxIsReady(boolean ready);

}
