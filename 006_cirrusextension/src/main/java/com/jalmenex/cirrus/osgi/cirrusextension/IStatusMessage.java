package com.jalmenex.cirrus.osgi.cirrusextension;

import com.jalmenex.cirrus.osgi.cirrusextension.listener.IStatusMessageListener;
import com.jalmenex.cirrus.osgi.common.MsgLevel;

/**
 * This interface is implemented by the statusmessage bundle (ID - cirrus.statusmessage).
 *
 */
public interface IStatusMessage {

	/**
	 * Identifier of the statusmessage bundle that implements this interface.
	 */
	public static final String ID = "cirrus.statusmessage";

	/**
	 * Sets a new message to the view
	 *
	 * @param message
	 * @param level
	 */
	public void setMessage(String message, MsgLevel level);

	/**
	 * Returns the current visible message
	 *
	 * @return the current message
	 */
	public String getMessage();

	/**
	 * adds a new {@link IStatusMessageListener} to the Statusmessagebundle to react on new messages
	 *
	 * @param listener
	 */
	public void addStatusMessageListener(IStatusMessageListener listener);
}
