/*
 * Serializable record of one login credential: its owner, the claim it answers to, its key
 * material with format strings, and its validity. It is plain data with no checks, and every field
 * is set and read directly. The byte arrays are stored and returned as the same array objects, so
 * a caller that changes an array it passed in or got back changes the credential too.
 */
package com.jalmenex.life.pki.dto;

import java.io.Serializable;

import org.joda.time.DateTime;

public class Credential implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Byte fields like this one default to null, so code reading them must handle a credential
     * that never had them set.
     */
    private byte[] keyDerivationSecret;
    private byte[] authenticationKey;
    /**
     * Joda expiry time; it is null when unset, and this class gives null no meaning of its own.
     */
    private DateTime validUntil;
    private String appId;
    private String description;
    private String id;
    /**
     * Holds the owner's participant id as a string, not a Participant object.
     */
    private String participant;
    /**
     * claim and claimType repeat the fields of Claim, so a credential can be read without its
     * Claim.
     */
    private String claim;
    private String claimType;
    /**
     * Raw public key bytes; publicKeyFormat and publicKeyParameters are kept beside them as
     * strings.
     */
    private byte[] publicKey;
    private String publicKeyFormat;
    private String publicKeyParameters;
    /**
     * Private key bytes, paired like the public key with a format string in the next field.
     */
    private byte[] intermediatePrivateKey;
    private String intermediatePrivateKeyFormat;
    private String keyDerivationSecretFormat;
    /**
     * keyDerivation, salt and iterations are kept together; iterations is a primitive int, so an
     * unset credential reports 0, not null.
     */
    private byte[] keyDerivation;
    private byte[] salt;
    private int iterations;
    /**
     * Primitive flag that defaults to false, so a credential built without setValid reads as not
     * valid.
     */
    private boolean valid;

    public byte[] getKeyDerivationSecret() {
        return keyDerivationSecret;
    }

    public void setKeyDerivationSecret(byte[] keyDerivationSecret) {
        this.keyDerivationSecret = keyDerivationSecret;
    }

    public byte[] getAuthenticationKey() {
        return authenticationKey;
    }

    public void setAuthenticationKey(byte[] authenticationKey) {
        this.authenticationKey = authenticationKey;
    }

    public DateTime getValidUntil() {
        return validUntil;
    }

    public void setValidUntil(DateTime validUntil) {
        this.validUntil = validUntil;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getParticipant() {
        return participant;
    }

    public void setParticipant(String participant) {
        this.participant = participant;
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

    public String getKeyDerivationSecretFormat() {
        return keyDerivationSecretFormat;
    }

    public void setKeyDerivationSecretFormat(String keyDerivationSecretFormat) {
        this.keyDerivationSecretFormat = keyDerivationSecretFormat;
    }

    public byte[] getKeyDerivation() {
        return keyDerivation;
    }

    public void setKeyDerivation(byte[] keyDerivation) {
        this.keyDerivation = keyDerivation;
    }

    public byte[] getSalt() {
        return salt;
    }

    public void setSalt(byte[] salt) {
        this.salt = salt;
    }

    public int getIterations() {
        return iterations;
    }

    public void setIterations(int iterations) {
        this.iterations = iterations;
    }

    public boolean isValid() {
        return valid;
    }

    public void setValid(boolean valid) {
        this.valid = valid;
    }
}
