/*
 * Adapts a Bouncy Castle DSADigestSigner running ECDSA to the JCA Signature SPI. Each nested class
 * fixes the digest, the constructor wraps it with a new ECDSA signer, and the init methods convert
 * the JCA key into Bouncy Castle parameters and set the signer's direction; updates then feed the
 * digest until sign or verify.
 */
package com.minetro.vitax.starcos;

import java.security.InvalidKeyException;
import java.security.InvalidParameterException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.SignatureException;
import java.security.SignatureSpi;

import org.bouncycastle.crypto.Digest;
import org.bouncycastle.crypto.digests.MD5Digest;
import org.bouncycastle.crypto.digests.NullDigest;
import org.bouncycastle.crypto.digests.SHA1Digest;
import org.bouncycastle.crypto.params.ParametersWithRandom;
import org.bouncycastle.crypto.signers.DSADigestSigner;
import org.bouncycastle.crypto.signers.ECDSASigner;
import org.bouncycastle.jcajce.provider.asymmetric.util.ECUtil;

/**
 * ECDSA signatures of the STARCOS provider, DER encoded. Plain ECDSA signs the given data as the
 * hash value.
 */
public class StarcosECDSASignature extends SignatureSpi {

    public static final class ECDSA extends StarcosECDSASignature {
        public ECDSA() {
            super(new NullDigest());
        }
    }

    public static final class SHA1withECDSA extends StarcosECDSASignature {
        public SHA1withECDSA() {
            super(new SHA1Digest());
        }
    }

    public static final class MD5withECDSA extends StarcosECDSASignature {
        public MD5withECDSA() {
            super(new MD5Digest());
        }
    }

    private final DSADigestSigner signer;

    protected StarcosECDSASignature(Digest digest) {
        // One signer serves every signature of this instance; each init resets it for the new key
        // and direction.
        this.signer = new DSADigestSigner(new ECDSASigner(), digest);
    }

    @Override
    protected void engineInitVerify(PublicKey publicKey) throws InvalidKeyException {
        signer.init(false, ECUtil.generatePublicKeyParameter(publicKey));
    }

    @Override
    protected void engineInitSign(PrivateKey privateKey) throws InvalidKeyException {
        // Falls back to a fresh SecureRandom when no appRandom is present; signing needs
        // randomness for the per-signature nonce.
        engineInitSign(privateKey, appRandom != null ? appRandom : new SecureRandom());
    }

    @Override
    protected void engineInitSign(PrivateKey privateKey, SecureRandom random) throws InvalidKeyException {
        // ECUtil throws InvalidKeyException for a key it cannot turn into EC parameters, so wrong
        // keys fail here rather than at signing.
        signer.init(true, new ParametersWithRandom(ECUtil.generatePrivateKeyParameter(privateKey), random));
    }

    @Override
    protected void engineUpdate(byte b) throws SignatureException {
        signer.update(b);
    }

    @Override
    protected void engineUpdate(byte[] b, int off, int len) throws SignatureException {
        signer.update(b, off, len);
    }

    @Override
    protected byte[] engineSign() throws SignatureException {
        try {
            // Bouncy Castle reports a signer not set up for signing as an IllegalStateException;
            // it is rewrapped as the checked SignatureException that JCA callers expect.
            return signer.generateSignature();
        } catch ( IllegalStateException exn ) {
            throw new SignatureException(exn.getMessage(), exn);
        }
    }

    @Override
    protected boolean engineVerify(byte[] sigBytes) throws SignatureException {
        // Checks the encoded signature against the digest of everything fed since the last init.
        return signer.verifySignature(sigBytes);
    }

    @Override
    @Deprecated
    protected void engineSetParameter(String param, Object value) throws InvalidParameterException {
        // Configuration is fixed by the nested class, so named parameters are refused both ways.
        throw new InvalidParameterException("No parameters supported");
    }

    @Override
    @Deprecated
    protected Object engineGetParameter(String param) throws InvalidParameterException {
        throw new InvalidParameterException("No parameters supported");
    }

}
