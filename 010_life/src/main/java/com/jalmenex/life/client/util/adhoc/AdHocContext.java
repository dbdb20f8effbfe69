/*
 * Serializable holder of the token bytes and secret text of an ad hoc login; the setters store
 * what they are given without checks, the array by reference.
 */
package com.jalmenex.life.client.util.adhoc;

import java.io.Serializable;

/**
 * The token and secret of an ad hoc login.
 */
public class AdHocContext implements Serializable {
    private static final long serialVersionUID = 1L;

    private byte[] adHocToken;
    private String adHocSecret;

    public byte[] getAdHocToken() {
        return adHocToken;
    }

    public void setAdHocToken(byte[] adHocToken) {
        this.adHocToken = adHocToken;
    }

    public String getAdHocSecret() {
        return adHocSecret;
    }

    public void setAdHocSecret(String adHocSecret) {
        this.adHocSecret = adHocSecret;
    }
}
