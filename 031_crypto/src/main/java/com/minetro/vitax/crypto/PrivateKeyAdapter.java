package com.minetro.vitax.crypto;

import java.security.GeneralSecurityException;
import java.security.PublicKey;

/**
 * A private key that may live outside the program (for example on a smart card): it is used
 * through its operations only, never read out.
 *
 * @param <K> type of the public keys it agrees a secret with
 */
public interface PrivateKeyAdapter<K extends PublicKey> {

	/**
	 * Signs the concatenated message parts.
	 */
	byte[] sign(byte[]... message) throws GeneralSecurityException;

	/**
	 * Decrypts the concatenated message parts.
	 */
	byte[] decrypt(byte[]... message) throws GeneralSecurityException;

	/**
	 * Derives the shared secret with the given public key.
	 */
	byte[] keyAgreement(K publicKey) throws GeneralSecurityException;
}
