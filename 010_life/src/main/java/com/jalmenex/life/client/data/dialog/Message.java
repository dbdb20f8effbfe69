/*
 * Holds one message: id, threadId, sender and recipient, subject and body, the send time, a read
 * flag, an encryption key and attachments. Every getter returns the stored value and every setter
 * replaces it, with no checks.
 */
package com.jalmenex.life.client.data.dialog;

import com.jalmenex.life.client.data.AttachmentFile;

import java.io.Serializable;
import java.util.List;

import org.joda.time.DateTime;

/**
 * A message of a dialog between participants.
 */
public class Message implements Serializable {
    private static final long serialVersionUID = 1L;

    private String id;
    private String threadId;
    private String sender;
    private String recipient;
    private String subject;
    private String body;
    /**
     * A Joda-Time DateTime, which carries its time zone along with the instant.
     */
    private DateTime dateSent;
    /**
     * Primitive, so a new Message reads as unread until setRead(true).
     */
    private boolean read;
    /**
     * The array is kept and returned by reference and, being non-transient, serialized with the
     * message.
     */
    private byte[] encryptionKey;
    /**
     * Null until set, and the stored list itself is returned, so adding through the getter changes
     * this message.
     */
    private List<AttachmentFile> attachments;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getThreadId() {
        return threadId;
    }

    public void setThreadId(String threadId) {
        this.threadId = threadId;
    }

    public String getSender() {
        return sender;
    }

    public void setSender(String sender) {
        this.sender = sender;
    }

    public String getRecipient() {
        return recipient;
    }

    public void setRecipient(String recipient) {
        this.recipient = recipient;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public DateTime getDateSent() {
        return dateSent;
    }

    public void setDateSent(DateTime dateSent) {
        this.dateSent = dateSent;
    }

    public boolean isRead() {
        return read;
    }

    public void setRead(boolean read) {
        this.read = read;
    }

    public byte[] getEncryptionKey() {
        return encryptionKey;
    }

    public void setEncryptionKey(byte[] encryptionKey) {
        this.encryptionKey = encryptionKey;
    }

    public List<AttachmentFile> getAttachments() {
        return attachments;
    }

    public void setAttachments(List<AttachmentFile> attachments) {
        this.attachments = attachments;
    }
}
