package com.minetro.vitax.client;

import java.util.EventObject;

public class MailboxEvent extends EventObject {
    private static final long serialVersionUID = -599076503916188617L;

    /**
     * Index of the affected message in the source mailbox, fixed at construction.
     */
    private final int messageIndex;

    /**
     * Constructs a new MailboxEvent object.
     * 
     * @param source
     *            the mailbox, may not be null
     * @param messageIndex
     *            the changed message index
     */
    public MailboxEvent(Object source, int messageIndex) {
	// EventObject rejects a null source with IllegalArgumentException.
	super(source);
	this.messageIndex = messageIndex;
    }

    public int getMessageIndex() {
	return messageIndex;
    }
}
