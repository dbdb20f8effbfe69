/*
 * Contract pairing lock and unlock operations, whose effects implementors define.
 */
package com.jalmenex.cirrus.osgi.cirrusextension;

public interface ILockScreen {
	public void lock();

	public void unlock();

}
