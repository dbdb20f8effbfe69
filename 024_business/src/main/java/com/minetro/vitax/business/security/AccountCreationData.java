/*
 * Holds the material gathered while an account is set up: a growing list of private-key
 * credentials, an intermediate key pair, two classification key byte arrays and an integer source
 * value. It is a plain mutable holder with no checks of its own, so callers fill it through the
 * setters and addCredentials before reading it back.
 */
package com.minetro.vitax.business.security;

import java.security.PrivateKey;
import java.security.PublicKey;
import java.util.ArrayList;
import java.util.List;

public class AccountCreationData {
    /**
     * Created once and returned directly by getCredentials, so callers see and can change the same
     * list that addCredentials appends to. Duplicates and nulls are kept as given.
     */
    private final List<PrivateKeyCredentials> credentials = new ArrayList<PrivateKeyCredentials>();
    private PrivateKey intermediatePrivateKey;
    private PublicKey intermediatePublicKey;
    private byte[] cClassificationKey;
    private byte[] dsClassificationKey;
    private int dsClassificationSource;

    public List<PrivateKeyCredentials> getCredentials() {
        return this.credentials;
    }

    public void addCredentials(PrivateKeyCredentials value) {
        this.credentials.add(value);
    }

    public PrivateKey getIntermediatePrivateKey() {
        return intermediatePrivateKey;
    }

    public void setIntermediatePrivateKey(PrivateKey intermediatePrivateKey) {
        this.intermediatePrivateKey = intermediatePrivateKey;
    }

    public PublicKey getIntermediatePublicKey() {
        return intermediatePublicKey;
    }

    public void setIntermediatePublicKey(PublicKey intermediatePublicKey) {
        this.intermediatePublicKey = intermediatePublicKey;
    }

    public byte[] getCClassificationKey() {
        return cClassificationKey;
    }

    /**
     * The array reference is stored as given and not copied, so later changes to the caller's
     * array show through here.
     */
    public void setCClassificationKey(byte[] classificationKey) {
        cClassificationKey = classificationKey;

    }

    public byte[] getDsClassificationKey() {
        return dsClassificationKey;
    }

    public void setDsClassificationKey(byte[] dsClassificationKey) {
        this.dsClassificationKey = dsClassificationKey;
    }

    public int getDsClassificationSource() {
        return dsClassificationSource;
    }

    public void setDsClassificationSource(int dsClassificationSource) {
        this.dsClassificationSource = dsClassificationSource;
    }
}
