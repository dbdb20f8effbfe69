package com.jalmenex.life.common.dto;

import java.io.Serializable;

/**
 * Base of the encrypted payload carriers: the pseudonym and the encrypted data with its key.
 */
public abstract class AbstractEncrypted implements Serializable {
    private static final long serialVersionUID = 1L;

    private byte[] pseudo;
    private byte[] payload;
    private byte[] encryptedKey;
    private byte[] ownerKey;
    private byte[] participantKey;

    public byte[] getPseudo() {
        return pseudo;
    }

    public void setPseudo(byte[] pseudo) {
        this.pseudo = pseudo;
    }

    public byte[] getPayload() {
        return payload;
    }

    public void setPayload(byte[] payload) {
        this.payload = payload;
    }

    public byte[] getEncryptedKey() {
        return encryptedKey;
    }

    public void setEncryptedKey(byte[] encryptedKey) {
        this.encryptedKey = encryptedKey;
    }

    public byte[] getOwnerKey() {
        return ownerKey;
    }

    public void setOwnerKey(byte[] ownerKey) {
        this.ownerKey = ownerKey;
    }

    public byte[] getParticipantKey() {
        return participantKey;
    }

    public void setParticipantKey(byte[] participantKey) {
        this.participantKey = participantKey;
    }
}
