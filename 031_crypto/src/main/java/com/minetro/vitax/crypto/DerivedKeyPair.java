package com.minetro.vitax.crypto;

import java.security.interfaces.ECPrivateKey;
import java.security.interfaces.ECPublicKey;

/**
 * An EC key pair derived from a password and the random secret T2. The same password and T2 give
 * the same pair again (CryptoEngine.reconstructDerivedKeyPair).
 */
public class DerivedKeyPair {

	private final ECPrivateKey privateKey;
	private final ECPublicKey publicKey;
	private final byte[] t2;

	DerivedKeyPair(ECPrivateKey privateKey, ECPublicKey publicKey, byte[] t2) {
		this.privateKey = privateKey;
		this.publicKey = publicKey;
		this.t2 = t2;
	}

	public ECPrivateKey getPrivateKey() {
		return privateKey;
	}

	public ECPublicKey getPublicKey() {
		return publicKey;
	}

	public byte[] getT2() {
		return t2;
	}
}
