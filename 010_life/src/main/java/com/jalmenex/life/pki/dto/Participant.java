/*
 * Serializable directory entry of a participant: its id, its kind and its public key.
 * ParticipantService.getParticipant returns this type. As in Credential, the key is held as raw
 * bytes with its format and parameters as strings, and the array is shared with callers rather
 * than copied.
 */
package com.jalmenex.life.pki.dto;

import java.io.Serializable;

public class Participant implements Serializable {
    private static final long serialVersionUID = 1L;

    private String id;
    /**
     * Null until set; getType supplies no default kind.
     */
    private ParticipantType type;
    private byte[] publicKey;
    private String publicKeyFormat;
    private String publicKeyParameters;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public ParticipantType getType() {
        return type;
    }

    public void setType(ParticipantType type) {
        this.type = type;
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

    public String getPublicKeyParameters() {
        return publicKeyParameters;
    }

    public void setPublicKeyParameters(String publicKeyParameters) {
        this.publicKeyParameters = publicKeyParameters;
    }
}
