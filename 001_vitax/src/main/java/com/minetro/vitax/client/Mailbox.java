/*
 * Declares a mailbox that exposes messages and message threads by position, lets callers mark or
 * remove messages, and holds a flag for showing only new threads.
 */
package com.minetro.vitax.client;

import com.minetro.vitax.client.data.MessageThread;
import com.minetro.vitax.data.Message;

import java.util.List;

public interface Mailbox {
	int getMessageCount();

	Message getMessage(int pos);

	void removeMessage(int pos);

	void markAsRead(int pos, boolean read);

	/**
	 * Listener callbacks take a MailboxEvent that holds the affected message index.
	 */
	void addMailboxListener(MailboxListener l);

	void removeMailboxListener(MailboxListener l);

	int getMessageThreadCount();

	MessageThread getMessageThread(int pos);

	List<MessageThread> getMessageThreads();

	List<MessageThread> readMessageThreads();

	void setOnlyNewMessageThreads(boolean onlyNew);

	boolean isOnlyNewMessageThreads();

	void update();
}
