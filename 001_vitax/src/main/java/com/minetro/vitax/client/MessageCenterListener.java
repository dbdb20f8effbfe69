package com.minetro.vitax.client;

/**
 * The {@link MessageCenterListener} is a listener interface for receiving mail
 * and message center events.
 * 
 */
public interface MessageCenterListener {
	/**
	 * Invoked by a changing mailbox.
	 * 
	 * @param messageCenterEvent
	 *            The event.
	 */
	public void mailboxUpdated(MessageCenterEvent messageCenterEvent);

	/**
	 * Invoked by a message sent.
	 * 
	 * @param messageCenterEvent
	 *            The event.
	 */
	public void messageSent(MessageCenterEvent messageCenterEvent);
}
