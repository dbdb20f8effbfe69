/*
 * Implements the Signature SPI for RSA over a fixed digest. Updates feed only the Digest.
 * engineSign and engineVerify finish the hash and pass it, together with an integer algorithm
 * code, to the sign or verify method on the key's RSAKeyPair view. Each nested class pairs one
 * Digest with its code. Both init methods convert the key with getCompatibleKey and reset the
 * digest, so data fed before a re-init is discarded.
 */
package com.minetro.vitax.crypto.openssl;

import java.security.InvalidKeyException;
import java.security.InvalidParameterException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SignatureException;

public abstract class RSASignature extends OpenSSLSignature {
	
	public static final class MD5withRSA extends RSASignature {
		
		public MD5withRSA() {
			super(new Digest.MD5(), MD5withRSAEncryption);
		}
		
	}

	public static final class SHA1withRSA extends RSASignature {
		
		public SHA1withRSA() {
			super(new Digest.SHA1(), SHA1withRSAEncryption);
		}
		
	}

	public static final class SHA224withRSA extends RSASignature {
		
		public SHA224withRSA() {
			super(new Digest.SHA224(), SHA224withRSAEncryption);
		}
		
	}

	public static final class SHA256withRSA extends RSASignature {
		
		public SHA256withRSA() {
			super(new Digest.SHA256(), SHA256withRSAEncryption);
		}
		
	}

	public static final class SHA384withRSA extends RSASignature {
		
		public SHA384withRSA() {
			super(new Digest.SHA384(), SHA384withRSAEncryption);
		}
		
	}
	public static final class SHA512withRSA extends RSASignature {
		
		public SHA512withRSA() {
			super(new Digest.SHA512(), SHA512withRSAEncryption);
		}
		
	}
	
	/**
	 * These codes reach native code unchanged, so each one must name the same hash as the Digest
	 * it is paired with; for example, SHA256withRSA pairs Digest.SHA256 with 4.
	 */
	private static final int MD5withRSAEncryption = 1;
	private static final int SHA1withRSAEncryption = 2;
	private static final int SHA224withRSAEncryption = 3;
	private static final int SHA256withRSAEncryption = 4;
	private static final int SHA384withRSAEncryption = 5;
	private static final int SHA512withRSAEncryption = 6;
	
	private final int algorithm;
	private RSAKeyPair.PublicKey publicKey;
	private RSAKeyPair.PrivateKey privateKey;

	protected RSASignature(Digest digest, int algorithm) {
		super(digest);
		this.algorithm = algorithm;
	}

	@Override
	protected void engineInitVerify(PublicKey publicKey) throws InvalidKeyException {
		// The cast expects getCompatibleKey to return this package's RSA public view; any other
		// result type throws ClassCastException.
		this.publicKey = (RSAKeyPair.PublicKey) CryptoEngine_OpenSSL.getInstance().getCompatibleKey(publicKey);
		getDigest().engineReset();
	}

	@Override
	protected void engineInitSign(PrivateKey privateKey) throws InvalidKeyException {
		this.privateKey = (RSAKeyPair.PrivateKey) CryptoEngine_OpenSSL.getInstance().getCompatibleKey(privateKey);
		getDigest().engineReset();
	}

	@Override
	protected void engineUpdate(byte b) throws SignatureException {
		getDigest().engineUpdate(b);
	}

	@Override
	protected void engineUpdate(byte[] b, int off, int len) throws SignatureException {
		getDigest().engineUpdate(b, off, len);
	}

	@Override
	protected byte[] engineSign() throws SignatureException {
		// Stays null until engineInitSign has run, even if engineInitVerify was called.
		if(privateKey == null)
            throw new SignatureException("Signature not initialized for signing");
		
		// engineDigest completes the hash, so the signature covers the digest and not the raw
		// bytes.
		byte[] result = getDigest().engineDigest();
		return privateKey.sign(algorithm, result);
	}

	@Override
	protected boolean engineVerify(byte[] signature) throws SignatureException {
		if(publicKey == null)
            throw new SignatureException("Signature not initialized for verification");
		
		// The signature is checked against the freshly completed digest of the data fed since
		// init.
		byte[] result = getDigest().engineDigest();
		return publicKey.verify(algorithm, signature, result);
	}

	@Override
	protected void engineSetParameter(String param, Object value) throws InvalidParameterException {

	}

	@Override
	protected Object engineGetParameter(String param) throws InvalidParameterException {
		return null;
	}


}
