/*
 * Converts a PrivateCredential into a serializable bean of plain values. The converting
 * constructor copies the encoded private key, the authentication key, the derivation key,
 * cgmNumber and the public credential. A deserializer can instead fill a blank instance through
 * the no-argument constructor and the setters.
 */
package com.jalmenex.life.client.util;

import com.jalmenex.life.authentication.PrivateCredential;
import com.jalmenex.life.pki.dto.Credential;

import java.io.Serializable;

/**
 * A {@link PrivateCredential} in a form that JSON can carry: the private key as its PKCS#8
 * encoding.
 */
public class EncodablePrivateCredential implements Serializable {

    private static final long serialVersionUID = 1L;

    private byte[] privateKeyEncoded;
    private byte[] authenticationKey;
    private byte[] derivationKey;
    private String cgmNumber;
    private Credential publicCredential;

    /**
     * Leaves every field null, for deserializers that build the object first and then call the
     * setters.
     */
    public EncodablePrivateCredential() {
    }

    public EncodablePrivateCredential(PrivateCredential credential) {
        // A missing private key gives null rather than an exception; getEncoded() may itself
        // return null for a key that has no encoding.
        this.privateKeyEncoded = credential.getPrivateKey() != null ? credential.getPrivateKey().getEncoded() : null;
        // The references returned by the credential's getters are stored as they are; no copy is
        // made here.
        this.authenticationKey = credential.getAuthenticationKey();
        this.derivationKey = credential.getDerivationKey();
        this.cgmNumber = credential.getCgmNumber();
        this.publicCredential = credential.getPublicCredential();
    }

    public byte[] getPrivateKeyEncoded() {
        return privateKeyEncoded;
    }

    public void setPrivateKeyEncoded(byte[] privateKeyEncoded) {
        this.privateKeyEncoded = privateKeyEncoded;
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

    public String getCgmNumber() {
        return cgmNumber;
    }

    public void setCgmNumber(String cgmNumber) {
        this.cgmNumber = cgmNumber;
    }

    public Credential getPublicCredential() {
        return publicCredential;
    }

    public void setPublicCredential(Credential publicCredential) {
        this.publicCredential = publicCredential;
    }
}
