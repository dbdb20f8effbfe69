package com.minetro.docportal.jdpconnect;

/**
 * Set of init flag bits handed to the connector library when init is done.
 */
public class DpInitFlags {
	private int flags = 0;

	public int getFlags() {
		return flags;
	}

	/**
	 * Sets or clears the given bits.
	 */
	public void setFlag(int flag, boolean on) {
		if (on) flags |= flag;
		else flags &= ~flag;
	}
}
