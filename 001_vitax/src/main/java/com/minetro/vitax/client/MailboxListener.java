/*
 * Callbacks for mailbox messages being added, changed or removed.
 */
package com.minetro.vitax.client;

public interface MailboxListener {
	void messageAdded(MailboxEvent evt);

	void messageChanged(MailboxEvent evt);

	void messageRemoved(MailboxEvent evt);
}
