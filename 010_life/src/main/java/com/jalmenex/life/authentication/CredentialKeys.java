package com.jalmenex.life.authentication;

import java.security.interfaces.ECPrivateKey;

/**
 * The secret keys of one credential: its EC private key, and the SCRAM authentication and
 * derivation keys derived from its password or key. Any of them may be missing; see
 * {@link CredentialUtil}.
 */
public class CredentialKeys {

    private ECPrivateKey privateKey;
    private byte[] authenticationKey;
    private byte[] derivationKey;

    public CredentialKeys() {
    }

    public CredentialKeys(ECPrivateKey privateKey, byte[] authenticationKey, byte[] derivationKey) {
        this.privateKey = privateKey;
        this.authenticationKey = authenticationKey;
        this.derivationKey = derivationKey;
    }

    public ECPrivateKey getPrivateKey() {
        return privateKey;
    }

    public void setPrivateKey(ECPrivateKey privateKey) {
        this.privateKey = privateKey;
    }

    public byte[] getAuthenticationKey() {
        return authenticationKey;
    }

    public void setAuthenticationKey(byte[] authenticationKey) {
        this.authenticationKey = authenticationKey;
    }

    public byte[] getDerivationKey() {
        return derivationKey;
    }

    public void setDerivationKey(byte[] derivationKey) {
        this.derivationKey = derivationKey;
    }
}
