package com.minetro.vitax.client;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Abstract implementation of the <code>Mailbox</code> interface.
 */
public abstract class AbstractMailbox implements Mailbox {
    /**
     * Guarded by synchronizing on the collection itself. Duplicates are kept, so a listener added
     * twice is notified twice, and remove drops only one entry.
     */
    private Collection<MailboxListener> listeners = new ArrayList<MailboxListener>();

    public void addMailboxListener(MailboxListener listener) {
        synchronized (listeners) {
            listeners.add(listener);
        }
    }

    public void removeMailboxListener(MailboxListener listener) {
        synchronized (listeners) {
            listeners.remove(listener);
        }
    }

    /**
     * Default implementation that immediately invokes the
     * MailboxListeners.
     * 
     * @param index Index of the removed message.
     */
    public void removeMessage(int index) {
        // The default keeps no message state. It only notifies listeners, so subclasses that store
        // messages must do the removal themselves.
        fireMessageRemoved(index);
    }

    /**
     * Default implementation that immediately invokes the
     * MailboxListeners.
     * 
     * @param index Index of the message.
     * @param read <code>true</code>, if the message should be marked as read.
     */
    public void markAsRead(int index, boolean read) {
        fireMessageChanged(index);
    }

    protected void fireMessageAdded(int index) {
        MailboxEvent evt = new MailboxEvent(this, index);

        // Listeners run while the lock is held. Other threads adding or removing listeners block
        // until every callback returns.
        synchronized (listeners) {
            for (MailboxListener listener : new ArrayList<MailboxListener>(listeners)) {
                listener.messageAdded(evt);
            }
        }
    }

    protected void fireMessageChanged(int index) {
        MailboxEvent evt = new MailboxEvent(this, index);

        synchronized (listeners) {
            for (MailboxListener listener : new ArrayList<MailboxListener>(listeners)) {
                listener.messageChanged(evt);
            }
        }
    }

    protected void fireMessageRemoved(int index) {
        MailboxEvent evt = new MailboxEvent(this, index);

        synchronized (listeners) {
            for (MailboxListener listener : new ArrayList<MailboxListener>(listeners)) {
                listener.messageRemoved(evt);
            }
        }
    }
}
