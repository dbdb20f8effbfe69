/*
 * Serializable mail message with four text fields, created through the implicit empty constructor
 * and filled through setters; nothing is checked, so any field stays null until it is set.
 */
package com.minetro.eservices.information.contract;

import java.io.Serializable;

/**
 * Mail sent through the eServices: sender, recipient, subject and text.
 */
public class Email implements Serializable {

    /**
     * Fixed serialization id; changing it makes messages serialized earlier unreadable by this
     * class.
     */
    private static final long serialVersionUID = 3920174615320475118L;

    private String senderAddress;
    private String recipientAddress;
    private String subject;
    private String text;

    public String getSenderAddress() {
        return senderAddress;
    }

    public void setSenderAddress(String senderAddress) {
        this.senderAddress = senderAddress;
    }

    public String getRecipientAddress() {
        return recipientAddress;
    }

    public void setRecipientAddress(String recipientAddress) {
        this.recipientAddress = recipientAddress;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
