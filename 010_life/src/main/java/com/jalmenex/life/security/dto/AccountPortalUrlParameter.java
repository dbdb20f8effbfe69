package com.jalmenex.life.security.dto;

/**
 * Confidential parameters added to the account portal address.
 */
public enum AccountPortalUrlParameter {
    DECRYPTION_KEY("decryptionKey"),
    OTP_TOKEN("otpToken");

    private final String parameterName;

    AccountPortalUrlParameter(String parameterName) {
        this.parameterName = parameterName;
    }

    /**
     * Name of the parameter in the address.
     */
    public String getName() {
        return parameterName;
    }
}
