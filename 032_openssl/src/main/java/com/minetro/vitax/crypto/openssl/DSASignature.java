/*
 * Implements DSA signing and verification over a hash that each nested subclass fixes. Message
 * data is fed into the Digest held by OpenSSLSignature. At sign or verify time the finished
 * digest, not the message itself, goes to the native operation of the DSAKeyPair key view. Keys
 * are first passed through the engine's getCompatibleKey, and either init resets the digest so
 * that earlier data is dropped.
 */
package com.minetro.vitax.crypto.openssl;

import java.security.InvalidKeyException;
import java.security.InvalidParameterException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SignatureException;
import java.security.interfaces.DSAPrivateKey;
import java.security.interfaces.DSAPublicKey;

public class DSASignature extends OpenSSLSignature {

    /**
     * Each nested class only chooses the hash; for example, DSAwithSHA256 hashes the data with
     * SHA-256 before signing.
     */
    public static final class DSAwithSHA1 extends DSASignature {
        public DSAwithSHA1() {
            super(new Digest.SHA1());
        }
    }
    public static final class DSAwithSHA224 extends DSASignature {
        public DSAwithSHA224() {
            super(new Digest.SHA224());
        }
    }
    public static final class DSAwithSHA256 extends DSASignature {
        public DSAwithSHA256() {
            super(new Digest.SHA256());
        }
    }
    public static final class DSAwithSHA384 extends DSASignature {
        public DSAwithSHA384() {
            super(new Digest.SHA384());
        }
    }
    public static final class DSAwithSHA512 extends DSASignature {
        public DSAwithSHA512() {
            super(new Digest.SHA512());
        }
    }

    /**
     * Set by the matching init method; a null value means that mode was never initialised, and
     * engineSign or engineVerify then throw.
     */
    private DSAKeyPair.PrivateKey privateKey = null;
    private DSAKeyPair.PublicKey publicKey = null;

    protected DSASignature(final Digest digest) {
        super(digest);
    }

    @Override
    protected Object engineGetParameter(final String param) throws InvalidParameterException {
        // No algorithm parameters are recognised: reads return null and writes are silently
        // ignored.
        return null; // not supported
    }

    @Override
    protected void engineSetParameter(final String param, final Object value) throws InvalidParameterException {
        // not supported
    }

    @Override
    protected void engineInitSign(final PrivateKey privateKey) throws InvalidKeyException {
        if (privateKey instanceof DSAPrivateKey) {
            // The converted key is cast to this package's DSA private key type, and the reset
            // discards any data fed before this init.
            this.privateKey = (DSAKeyPair.PrivateKey) CryptoEngine_OpenSSL.getInstance().getCompatibleKey(privateKey);
            getDigest().engineReset();
        } else {
            throw new InvalidKeyException("Key must be a DSAPrivateKey");
        }
    }

    @Override
    protected void engineInitVerify(final PublicKey publicKey) throws InvalidKeyException {
        if (publicKey instanceof DSAPublicKey) {
            this.publicKey = (DSAKeyPair.PublicKey) CryptoEngine_OpenSSL.getInstance().getCompatibleKey(publicKey);
            getDigest().engineReset();
        } else {
            throw new InvalidKeyException("Key must be a DSAPublicKey");
        }
    }

    @Override
    protected void engineUpdate(final byte b) throws SignatureException {
        getDigest().engineUpdate(b);
    }

    @Override
    protected void engineUpdate(final byte[] b, final int off, final int len) throws SignatureException {
        getDigest().engineUpdate(b, off, len);
    }

    @Override
    protected byte[] engineSign() throws SignatureException {
        if (privateKey == null) {
            throw new SignatureException("Signature not initialized for signing");
        }
        // engineDigest finishes and releases the digest context, so the next signature starts
        // again from an empty hash.
        return privateKey.sign(getDigest().engineDigest());
    }

    @Override
    protected boolean engineVerify(final byte[] sigBytes) throws SignatureException {
        if (publicKey == null) {
            throw new SignatureException("Signature not initialized for verification");
        }
        // The signature is checked against the digest of all data fed since init or since the last
        // sign or verify.
        return publicKey.verify(sigBytes, getDigest().engineDigest());
    }

}
