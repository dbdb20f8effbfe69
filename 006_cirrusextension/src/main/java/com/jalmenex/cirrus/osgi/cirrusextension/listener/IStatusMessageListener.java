/*
 * Callback receiving changed status message text with its MsgLevel.
 */
package com.jalmenex.cirrus.osgi.cirrusextension.listener;

import com.jalmenex.cirrus.osgi.common.MsgLevel;

public interface IStatusMessageListener {
	public void statusMessageChanged(String string, MsgLevel level);

}
