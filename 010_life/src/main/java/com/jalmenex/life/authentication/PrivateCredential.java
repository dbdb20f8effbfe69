/*
 * Holds in one mutable bean the public Credential that the server stores for a participant,
 * together with the secrets only the holder has: an EC private key and two SCRAM byte keys. The
 * secret fields match those of CredentialKeys but are separate fields, so moving keys between the
 * two types is done field by field. The register methods of RegistrationService return this type.
 */
package com.jalmenex.life.authentication;

import com.jalmenex.life.pki.dto.Credential;

import java.security.interfaces.ECPrivateKey;

/**
 * A credential with its secret part: the public credential as the server stores it, plus the
 * private key and SCRAM keys that only the holder knows.
 */
public class PrivateCredential {

    /**
     * With no constructor declared, a new instance starts with every field null until the setters
     * fill it.
     */
    private ECPrivateKey privateKey;
    private byte[] authenticationKey;
    private byte[] derivationKey;
    private Credential publicCredential;
    private String cgmNumber;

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

    /**
     * Byte arrays are stored and returned by reference, so later changes to the caller's array
     * show through the getter.
     */
    public void setDerivationKey(byte[] derivationKey) {
        this.derivationKey = derivationKey;
    }

    public Credential getPublicCredential() {
        return publicCredential;
    }

    public void setPublicCredential(Credential publicCredential) {
        this.publicCredential = publicCredential;
    }

    public String getCgmNumber() {
        return cgmNumber;
    }

    public void setCgmNumber(String cgmNumber) {
        this.cgmNumber = cgmNumber;
    }
}
