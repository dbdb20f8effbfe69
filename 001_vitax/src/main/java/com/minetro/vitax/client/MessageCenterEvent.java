package com.minetro.vitax.client;

import java.util.EventObject;

/**
 * The {@link MessageCenterEvent} is delivered to
 * {@link MessageCenterListener}s for mailbox changes.
 * 
 */
public class MessageCenterEvent extends EventObject {
	/**
	 * Keep this value unchanged when fields change if events serialized earlier must still
	 * deserialize.
	 */
	private static final long serialVersionUID = -2215466120137390940L;

	private final Mailbox mailbox;

	/**
	 * The primary constructor for an {@link MessageCenterEvent} instance.
	 * 
	 * @param source
	 *            The source of the event.
	 * @param mailbox
	 *            The associated {@link Mailbox} instance.
	 */
	public MessageCenterEvent(MessageCenter source, Mailbox mailbox) {
		// EventObject rejects a null source with an IllegalArgumentException. The mailbox is not
		// checked and may be null.
		super(source);
		this.mailbox = mailbox;
	}

	/**
	 * Gets the saved {@link Mailbox} instance.
	 * 
	 * @return The {@link Mailbox} instance.
	 */
	public Mailbox getMailbox() {
		return mailbox;
	}
}
