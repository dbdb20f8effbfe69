/*
 * A mutable serializable bean that carries a login challenge and its signature, plus the optional
 * material that some challenges add: salt and iteration count, key derivation data, an
 * intermediate private key and a public key. Several byte arrays sit beside a String naming their
 * format. Getters and setters hand over the arrays themselves, so changing a returned array
 * changes the token.
 */
package com.jalmenex.life.security.dto;

import java.io.Serializable;

public class AuthToken implements Serializable {
    /**
     * Java serialization compares this value, so changing it makes tokens that were serialized
     * earlier fail to deserialize.
     */
    private static final long serialVersionUID = 1L;

    private byte[] challenge;
    private byte[] signature;
    private byte[] salt;
    /**
     * Boxed, so null stands for "no iteration count", and unboxing it unchecked throws a
     * NullPointerException.
     */
    private Integer iterations;
    private byte[] keyDerivation;
    private byte[] keyDerivationSecret;
    /**
     * Paired with keyDerivationSecret; the same pattern of bytes plus format name holds for the
     * intermediate private key and the public key.
     */
    private String keyDerivationSecretFormat;
    private byte[] intermediatePrivateKey;
    private String intermediatePrivateKeyFormat;
    private byte[] publicKey;
    private String publicKeyFormat;
    /**
     * Unlike the other key fields, this is text without bytes.
     */
    private String publicKeyParameters;

    public byte[] getChallenge() {
        return challenge;
    }

    public void setChallenge(byte[] challenge) {
        this.challenge = challenge;
    }

    public byte[] getSignature() {
        return signature;
    }

    public void setSignature(byte[] signature) {
        this.signature = signature;
    }

    public byte[] getSalt() {
        return salt;
    }

    public void setSalt(byte[] salt) {
        this.salt = salt;
    }

    public Integer getIterations() {
        return iterations;
    }

    public void setIterations(Integer iterations) {
        this.iterations = iterations;
    }

    public byte[] getKeyDerivation() {
        return keyDerivation;
    }

    public void setKeyDerivation(byte[] keyDerivation) {
        this.keyDerivation = keyDerivation;
    }

    public byte[] getKeyDerivationSecret() {
        return keyDerivationSecret;
    }

    public void setKeyDerivationSecret(byte[] keyDerivationSecret) {
        this.keyDerivationSecret = keyDerivationSecret;
    }

    public String getKeyDerivationSecretFormat() {
        return keyDerivationSecretFormat;
    }

    public void setKeyDerivationSecretFormat(String keyDerivationSecretFormat) {
        this.keyDerivationSecretFormat = keyDerivationSecretFormat;
    }

    public byte[] getIntermediatePrivateKey() {
        return intermediatePrivateKey;
    }

    public void setIntermediatePrivateKey(byte[] intermediatePrivateKey) {
        this.intermediatePrivateKey = intermediatePrivateKey;
    }

    public String getIntermediatePrivateKeyFormat() {
        return intermediatePrivateKeyFormat;
    }

    public void setIntermediatePrivateKeyFormat(String intermediatePrivateKeyFormat) {
        this.intermediatePrivateKeyFormat = intermediatePrivateKeyFormat;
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
