/*
 * Adapts an EC private key held in memory to PrivateKeyAdapter by passing each operation to the
 * software engine's ECDSA signing, ECIES decryption or ECDH. The key is kept as given, and
 * getPrivateKey hands the same object back.
 */
package com.minetro.vitax.crypto;

import java.security.GeneralSecurityException;
import java.security.interfaces.ECPrivateKey;
import java.security.interfaces.ECPublicKey;

/**
 * Software EC private key: signs with ECDSA, decrypts ECIES and agrees secrets with ECDH on the
 * software crypto engine.
 */
public class PrivateKeyAdapter_ECC implements PrivateKeyAdapter<ECPublicKey> {

	private final ECPrivateKey privateKey;

	public PrivateKeyAdapter_ECC(ECPrivateKey privateKey) {
		this.privateKey = privateKey;
	}

	public ECPrivateKey getPrivateKey() {
		return privateKey;
	}

	@Override
	public byte[] sign(byte[]... message) throws GeneralSecurityException {
		// Each call fetches the engine again through getSoftwareCrypt, so every operation runs on
		// whichever engine getInstance chose, which is created on the first use.
		return CryptoEngine.getSoftwareCrypt().ecdsaSign(privateKey, message);
	}

	@Override
	public byte[] decrypt(byte[]... message) throws GeneralSecurityException {
		return CryptoEngine.getSoftwareCrypt().eciesDecrypt(privateKey, message);
	}

	@Override
	public byte[] keyAgreement(ECPublicKey publicKey) throws GeneralSecurityException {
		return CryptoEngine.getSoftwareCrypt().ecdh(privateKey, publicKey);
	}
}
