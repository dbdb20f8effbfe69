/*
 * A request that DirectConnectionService.pollRequest delivers to this participant. It holds an id,
 * a request type, the sender and the sender's kind, a data payload, and a public key with its
 * format name.
 */
package com.jalmenex.life.messaging.dto;

import java.io.Serializable;

public class PushRequestObject implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * PushResponseObject has a requestId of its own, which matches the answer sent through
     * sendResponse to this request.
     */
    private String requestId;
    private String requestType;
    private String senderId;
    private String senderType;
    private byte[] data;
    /**
     * Raw key bytes, read together with publicKeyFormat, which names their encoding as a free
     * String.
     */
    private byte[] publicKey;
    private String publicKeyFormat;

    public String getRequestId() {
        return requestId;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public String getRequestType() {
        return requestType;
    }

    public void setRequestType(String requestType) {
        this.requestType = requestType;
    }

    public String getSenderId() {
        return senderId;
    }

    public void setSenderId(String senderId) {
        this.senderId = senderId;
    }

    public String getSenderType() {
        return senderType;
    }

    public void setSenderType(String senderType) {
        this.senderType = senderType;
    }

    public byte[] getData() {
        return data;
    }

    public void setData(byte[] data) {
        this.data = data;
    }

    public byte[] getPublicKey() {
        return publicKey;
    }

    public void setPublicKey(byte[] publicKey) {
        this.publicKey = publicKey;
    }

    public String getPublicKeyFormat() {
        return publicKeyFormat;
    }

    public void setPublicKeyFormat(String publicKeyFormat) {
        this.publicKeyFormat = publicKeyFormat;
    }
}
