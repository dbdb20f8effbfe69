/*
 * Token string plus signature bytes that PracticeGroupService.signJoin returns and join takes
 * back; this class verifies nothing itself.
 */
package com.jalmenex.life.practice.dto;

import java.io.Serializable;

public class SignedChildJoinToken implements Serializable {
    private static final long serialVersionUID = 1L;

    private String token;
    private byte[] signature;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public byte[] getSignature() {
        return signature;
    }

    public void setSignature(byte[] signature) {
        this.signature = signature;
    }
}
