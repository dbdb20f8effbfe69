/*
 * Provides a JCA key pair generator for EC keys. The curve parameters default to brainpoolP256r1
 * and may be replaced by either initialize method; generateKeyPair draws a private scalar below
 * the curve order, derives the public point with the software crypto engine and wraps both in the
 * provider's own key classes.
 */
package com.minetro.vitax.starcos;

import com.minetro.vitax.crypto.CryptoEngine;

import java.math.BigInteger;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidParameterException;
import java.security.KeyPair;
import java.security.KeyPairGeneratorSpi;
import java.security.SecureRandom;
import java.security.spec.AlgorithmParameterSpec;
import java.security.spec.ECGenParameterSpec;
import java.security.spec.ECParameterSpec;
import java.security.spec.ECPrivateKeySpec;

/**
 * Generates STARCOS EC key pairs, on brainpoolP256r1 unless initialized with other parameters.
 */
public abstract class StarcosECGenerator extends KeyPairGeneratorSpi {

    /**
     * EC and ECDSA differ only in name, so both algorithm names share this generator.
     */
    public static final class EC extends StarcosECGenerator {
    }

    public static final class ECDSA extends StarcosECGenerator {
    }

    private ECParameterSpec params = StarcosECParameter.brainpoolP256r1;
    private SecureRandom random;

    /**
     * Only 256 bits (brainpoolP256r1) are known.
     */
    @Override
    public void initialize(int keysize, SecureRandom random) {
        if ( keysize != 256 )
            throw new InvalidParameterException("Unsupported key size "+keysize);
        this.params = StarcosECParameter.brainpoolP256r1;
        this.random = random;
    }

    @Override
    public void initialize(AlgorithmParameterSpec params, SecureRandom random)
    throws InvalidAlgorithmParameterException {
        if ( params instanceof ECGenParameterSpec ) {
            try {
                // An unknown curve name comes back from the lookup as InvalidParameterException
                // and is rethrown as the checked exception this method declares.
                this.params = StarcosECParameter.getNamedCurve(((ECGenParameterSpec)params).getName());
            } catch ( InvalidParameterException exn ) {
                throw new InvalidAlgorithmParameterException(exn.getMessage());
            }
        }
        else if ( params instanceof ECParameterSpec )
            this.params = (ECParameterSpec)params;
        else
            throw new InvalidAlgorithmParameterException("Unsupported parameter specification: "+params);
        this.random = random;
    }

    /**
     * The private value s is drawn uniformly from 1 to n-1, the public point is s*G.
     */
    @Override
    public KeyPair generateKeyPair() {
        // The source is created on first use when no initialize call supplied one, and kept for
        // later pairs.
        if ( random == null )
            random = new SecureRandom();
        final BigInteger order = params.getOrder();
        BigInteger s;
        do {
            // Rejection sampling: a random number of the order's bit length lies below twice the
            // order, so each try succeeds with probability of about one half or more; a draw of 0
            // or of at least the order is discarded and drawn again.
            s = new BigInteger(order.bitLength(), random);
        } while ( s.signum() == 0 || s.compareTo(order) >= 0 );
        final ECPrivateKeySpec privateKey = new ECPrivateKeySpec(s, params);
        return new KeyPair(
                new StarcosECPublicKey(params, CryptoEngine.getSoftwareCrypt().derivePublicKey(privateKey).getW()),
                new StarcosECPrivateKey(params, s));
    }

}
