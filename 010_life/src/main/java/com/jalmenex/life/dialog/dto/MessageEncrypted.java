/*
 * A serializable message that extends AbstractEncrypted with an id, a recipient, an int of flags
 * and the time it was sent; DialogService both accepts and returns it.
 */
package com.jalmenex.life.dialog.dto;

import com.jalmenex.life.common.dto.AbstractEncrypted;

import org.joda.time.DateTime;

public class MessageEncrypted extends AbstractEncrypted {
    private static final long serialVersionUID = 1L;

    private String id;
    private String recipient;
    /**
     * Holds the flags that DialogService.setMessageFlag and unsetMessageFlag change; the value is
     * zero until set.
     */
    private int flags;
    private DateTime dateSent;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getRecipient() {
        return recipient;
    }

    public void setRecipient(String recipient) {
        this.recipient = recipient;
    }

    public int getFlags() {
        return flags;
    }

    public void setFlags(int flags) {
        this.flags = flags;
    }

    public DateTime getDateSent() {
        return dateSent;
    }

    public void setDateSent(DateTime dateSent) {
        this.dateSent = dateSent;
    }
}
