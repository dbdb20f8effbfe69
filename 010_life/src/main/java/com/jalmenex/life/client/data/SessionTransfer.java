/*
 * Packs what another client needs to take over a login: the participantId and proUserId, a claim
 * with its type, the private key bytes with their format, and optional data. Each property is a
 * plain field with a getter and setter that store and return values unchanged.
 */
package com.jalmenex.life.client.data;

import java.io.Serializable;
import java.util.Map;

/**
 * A login session handed over to another client: the credential key and the claim to log in with.
 */
public class SessionTransfer implements Serializable {
    private static final long serialVersionUID = 1L;

    private String participantId;
    private String proUserId;
    private String claim;
    private String claimType;
    /**
     * Not transient, so Java serialization writes these key bytes into the stream along with the
     * rest of the object.
     */
    private byte[] credentialPrivateKey;
    /**
     * Kept beside the bytes as a separate string; nothing here checks that the two agree.
     */
    private String credentialPrivateKeyFormat;
    private Map<String, String> optionalData;

    public String getParticipantId() {
        return participantId;
    }

    public void setParticipantId(String participantId) {
        this.participantId = participantId;
    }

    public String getProUserId() {
        return proUserId;
    }

    public void setProUserId(String proUserId) {
        this.proUserId = proUserId;
    }

    public String getClaim() {
        return claim;
    }

    public void setClaim(String claim) {
        this.claim = claim;
    }

    public String getClaimType() {
        return claimType;
    }

    public void setClaimType(String claimType) {
        this.claimType = claimType;
    }

    public byte[] getCredentialPrivateKey() {
        return credentialPrivateKey;
    }

    public void setCredentialPrivateKey(byte[] credentialPrivateKey) {
        this.credentialPrivateKey = credentialPrivateKey;
    }

    public String getCredentialPrivateKeyFormat() {
        return credentialPrivateKeyFormat;
    }

    public void setCredentialPrivateKeyFormat(String credentialPrivateKeyFormat) {
        this.credentialPrivateKeyFormat = credentialPrivateKeyFormat;
    }

    public Map<String, String> getOptionalData() {
        return optionalData;
    }

    public void setOptionalData(Map<String, String> optionalData) {
        this.optionalData = optionalData;
    }
}
