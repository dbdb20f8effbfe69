/*
 * Carries out ECDH as a JCA KeyAgreement. Init stores the private key and drops any old secret,
 * the single phase computes the secret with the software crypto engine, and each generateSecret
 * variant hands it out once and clears it, so another doPhase is needed before the next secret.
 */
package com.minetro.vitax.starcos;

import com.minetro.vitax.crypto.CryptoEngine;

import java.security.GeneralSecurityException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.SecureRandom;
import java.security.interfaces.ECPrivateKey;
import java.security.interfaces.ECPublicKey;
import java.security.spec.AlgorithmParameterSpec;

import javax.crypto.KeyAgreementSpi;
import javax.crypto.SecretKey;
import javax.crypto.ShortBufferException;
import javax.crypto.spec.SecretKeySpec;

/**
 * ECDH of the STARCOS provider: one phase with the other party's public key; the secret is the X
 * coordinate of the shared point.
 */
public class StarcosECKeyAgreement extends KeyAgreementSpi {

    private ECPrivateKey privateKey;
    private byte[] secret;

    @Override
    protected void engineInit(Key key, SecureRandom random) throws InvalidKeyException {
        if ( !(key instanceof ECPrivateKey) )
            throw new InvalidKeyException("EC private key expected");
        this.privateKey = (ECPrivateKey)key;
        // Clearing here keeps a secret computed with an earlier key from being returned after
        // re-init.
        this.secret = null;
    }

    @Override
    protected void engineInit(Key key, AlgorithmParameterSpec params, SecureRandom random)
    throws InvalidKeyException, InvalidAlgorithmParameterException {
        if ( params != null )
            throw new InvalidAlgorithmParameterException("No parameters supported");
        engineInit(key, random);
    }

    @Override
    protected Key engineDoPhase(Key key, boolean lastPhase) throws InvalidKeyException, IllegalStateException {
        if ( privateKey == null )
            throw new IllegalStateException("Not initialized");
        // Only the last phase is accepted; a call with lastPhase false is refused even with a
        // valid key.
        if ( !lastPhase )
            throw new IllegalStateException("ECDH has only one phase");
        if ( !(key instanceof ECPublicKey) )
            throw new InvalidKeyException("EC public key expected");
        try {
            secret = CryptoEngine.getSoftwareCrypt().ecdh(privateKey, (ECPublicKey)key);
        } catch ( GeneralSecurityException exn ) {
            // Failures of the engine are passed on as the InvalidKeyException this method
            // declares, keeping the cause.
            throw new InvalidKeyException(exn.getMessage(), exn);
        }
        // ECDH yields no intermediate key, so there is nothing to return.
        return null;
    }

    /**
     * The agreement can be run again with the same private key afterwards.
     */
    @Override
    protected byte[] engineGenerateSecret() throws IllegalStateException {
        if ( secret == null )
            throw new IllegalStateException("Key agreement not completed");
        final byte[] result = secret;
        secret = null;
        return result;
    }

    @Override
    protected int engineGenerateSecret(byte[] sharedSecret, int offset)
    throws IllegalStateException, ShortBufferException {
        // The size check runs only when a secret exists; without one, the call below throws
        // IllegalStateException instead. E.g. a 32-byte secret, a 40-byte buffer and offset 10
        // leave 30 bytes, so ShortBufferException is thrown and the secret is kept for a retry.
        if ( secret != null && sharedSecret.length - offset < secret.length )
            throw new ShortBufferException();
        final byte[] result = engineGenerateSecret();
        System.arraycopy(result, 0, sharedSecret, offset, result.length);
        return result.length;
    }

    @Override
    protected SecretKey engineGenerateSecret(String algorithm) throws IllegalStateException {
        return new SecretKeySpec(engineGenerateSecret(), algorithm);
    }

}
