/*
 * Implements ECDSA signing and verification over a hash that each nested subclass fixes. Data
 * accumulates in the inherited Digest. Sign and verify pass the finished digest to the native
 * operation of the ECKeyPair key view obtained from the engine's getCompatibleKey, and either init
 * resets the digest.
 */
package com.minetro.vitax.crypto.openssl;

import java.security.InvalidKeyException;
import java.security.InvalidParameterException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SignatureException;

public class ECDSA extends OpenSSLSignature {

    /**
     * Each subclass only chooses the hash; for example, ECDSAwithSHA384 hashes with SHA-384 before
     * signing.
     */
    public static final class ECDSAwithSHA1 extends ECDSA {
        public ECDSAwithSHA1() {
            super(new Digest.SHA1());
        }
    }
    public static final class ECDSAwithSHA224 extends ECDSA {
        public ECDSAwithSHA224() {
            super(new Digest.SHA224());
        }
    }
    public static final class ECDSAwithSHA256 extends ECDSA {
        public ECDSAwithSHA256() {
            super(new Digest.SHA256());
        }
    }
    public static final class ECDSAwithSHA384 extends ECDSA {
        public ECDSAwithSHA384() {
            super(new Digest.SHA384());
        }
    }
    public static final class ECDSAwithSHA512 extends ECDSA {
        public ECDSAwithSHA512() {
            super(new Digest.SHA512());
        }
    }

    /**
     * Set by engineInitSign and engineInitVerify and null until then, a state that engineSign and
     * engineVerify check for.
     */
    private ECKeyPair.PrivateKey privateKey = null;
    private ECKeyPair.PublicKey publicKey = null;

    protected ECDSA(final Digest digest) {
        super(digest);
    }

    @Override
    protected Object engineGetParameter(final String param) throws InvalidParameterException {
        // No parameters are supported: reads return null and writes are ignored.
        return null; // not supported
    }

    @Override
    protected void engineSetParameter(final String param, final Object value) throws InvalidParameterException {
        // not supported
    }

    @Override
    protected void engineInitSign(final PrivateKey privateKey) throws InvalidKeyException {
        // The key is converted by the engine and cast to this package's EC private key type, and
        // resetting the digest drops any data fed before init.
        this.privateKey = (ECKeyPair.PrivateKey) CryptoEngine_OpenSSL.getInstance().getCompatibleKey(privateKey);
        getDigest().engineReset();
    }

    @Override
    protected void engineInitVerify(final PublicKey publicKey) throws InvalidKeyException {
        // Verification uses the same conversion, followed by the same digest reset.
        this.publicKey = (ECKeyPair.PublicKey) CryptoEngine_OpenSSL.getInstance().getCompatibleKey(publicKey);
        getDigest().engineReset();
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
        // engineDigest ends the digest context, so each signature covers only the data fed since
        // the last init, sign, verify or reset.
        return privateKey.sign(getDigest().engineDigest());
    }

    @Override
    protected boolean engineVerify(final byte[] sigBytes) throws SignatureException {
        if (publicKey == null) {
            throw new SignatureException("Signature not initialized for verification");
        }
        // The digest is finished here just as in engineSign, so a verify also ends the current
        // message.
        return publicKey.verify(sigBytes, getDigest().engineDigest());
    }

}
