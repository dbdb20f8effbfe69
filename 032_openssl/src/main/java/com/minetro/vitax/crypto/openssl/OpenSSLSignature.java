package com.minetro.vitax.crypto.openssl;

import java.security.SignatureSpi;

/**
 * Base class to provide an OpenSSL Digest Signature Algorithm.
 *
 */
public abstract class OpenSSLSignature extends SignatureSpi {

    private final Digest digest;

    /**
     * The digest is fixed at construction, and subclasses read it through getDigest.
     */
    protected OpenSSLSignature(Digest digest) {
        this.digest = digest;
    }

    final Digest getDigest() {
        return digest;
    }

}
