/*
 * Implements the shared part of PrivateCredentials around a lazily loaded intermediate EC private
 * key. Subclasses supply the user key adapter, signing, destroy handling and
 * getIntermediatePrivateKeyImpl, which recovers the intermediate key. Every other operation here
 * fetches that key through getIntermediatePrivateKey and reuses its scalar. Pseudonyms and
 * pseudonymous keys pair that one scalar with different domain parameters, so one intermediate key
 * yields a separate key pair per domain.
 */
package com.minetro.vitax.business.security;

import com.minetro.vitax.crypto.CryptoEngine;
import com.minetro.vitax.crypto.PrivateKeyAdapter;
import com.minetro.vitax.crypto.PrivateKeyAdapter_ECC;
import com.minetro.vitax.dao.contract.CredentialsDto;
import com.minetro.vitax.dao.contract.ParticipantDto;
import com.minetro.vitax.exceptions.runtime.BadStateException;
import com.minetro.vitax.information.contract.EncodedKey;

import java.io.Serializable;
import java.security.GeneralSecurityException;
import java.security.PublicKey;
import java.security.interfaces.ECPrivateKey;
import java.security.interfaces.ECPublicKey;
import java.security.spec.ECParameterSpec;
import java.security.spec.ECPrivateKeySpec;
import java.security.spec.ECPublicKeySpec;

import javax.security.auth.Destroyable;

public abstract class PrivateCredentials_Abstract implements Destroyable, Serializable, PrivateCredentials {
	private static final long serialVersionUID = 5580069964872493535L;
	private CredentialsDto credentials;
	private ParticipantDto participant;
	/**
	 * Cache for the decoded intermediate key; it stays null until first use.
	 */
	private ECPrivateKey intermediatePrivateKey;
	/**
	 * Package-private, so only classes in this package can subclass. Either argument may be null
	 * and be filled later through setLateParticipant or setLateCredentials.
	 */
	PrivateCredentials_Abstract(ParticipantDto participant, CredentialsDto credentials) {
		this.credentials = credentials;
		this.participant = participant;
	}

	@Override
	public byte[] calculatePseudonym(ECParameterSpec dssProjectParameters) throws GeneralSecurityException {
		// get the public part of the intermediate key used in the domain
		final ECPublicKeySpec publicKey = CryptoEngine.getSoftwareCrypt().derivePublicKey(
				new ECPrivateKeySpec(getIntermediatePrivateKey().getS(), dssProjectParameters));
		// encode its EC point
		return CryptoEngine.getSoftwareCrypt().encodeECPoint(publicKey.getW());
	}

	@Override
	public ECPrivateKey calculatePseudonymousPrivateKey(ECParameterSpec dssProjectParameters)
			throws GeneralSecurityException {
		// Same scalar with new curve parameters. For the same parameters, its public half matches
		// calculatePseudonymousPublicKey.
		final ECPrivateKeySpec privateKeySpec = new ECPrivateKeySpec(getIntermediatePrivateKey().getS(),
				dssProjectParameters);
		return (ECPrivateKey) CryptoEngine.getSoftwareCrypt().createPrivateKey("EC",
				privateKeySpec);
	}

	@Override
	public ECPublicKey calculatePseudonymousPublicKey(ECParameterSpec dssProjectParameters)
			throws GeneralSecurityException {
		// get the public part of the intermediate key used in the domain
		final ECPublicKeySpec publicKeySpec = CryptoEngine.getSoftwareCrypt().derivePublicKey(
				new ECPrivateKeySpec(getIntermediatePrivateKey().getS(), dssProjectParameters));
		// create a public key from it
		return CryptoEngine.getSoftwareCrypt().createPublicKey(publicKeySpec);
	}

	@Override
	public byte[] decrypt(byte[]... stuffToDecrypt) throws GeneralSecurityException {
		final ECPrivateKey intermediateKey = getIntermediatePrivateKey();
		// Decrypts with the intermediate key rather than the user key; the user key adapter is
		// only reached indirectly, when the intermediate key is first loaded.
		return CryptoEngine.getSoftwareCrypt().eciesDecrypt(intermediateKey, stuffToDecrypt);
	}

	@Override
	public abstract void destroy();

	@Override
	public CredentialsDto getCredentials() {
		return this.credentials;
	}

	private ECPrivateKey getIntermediatePrivateKey() throws GeneralSecurityException {
		// The first call loads the key through the subclass and caches it, and later calls return
		// the cached key. There is no synchronization, so concurrent first calls may each load it.
		if (this.intermediatePrivateKey == null)
			intermediatePrivateKey = getIntermediatePrivateKeyImpl();
		return intermediatePrivateKey;
	}

	@Override
	public PrivateKeyAdapter<?> getIntermediateKeyAdapter() throws GeneralSecurityException {
		// A new adapter is made on each call, but every one wraps the same cached key.
		return new PrivateKeyAdapter_ECC(getIntermediatePrivateKey());
	}
	
	abstract ECPrivateKey getIntermediatePrivateKeyImpl() throws GeneralSecurityException;

	@Override
	public ParticipantDto getParticipant() {
		return this.participant;
	}

	@Override
	public abstract PrivateKeyAdapter<?> getPrivateKey();

	@Override
	public EncodedKey reencryptIntermediatePrivateKey(String algorithm, PublicKey publicKey)
			throws GeneralSecurityException {
		final ECPrivateKey intermediateKey = getIntermediatePrivateKey();
		// Encrypts the key's standard encoding under the recipient public key. The encoding format
		// goes along with it, so the receiver knows how to decode the plaintext.
		return new EncodedKey(CryptoEngine.getSoftwareCrypt().encrypt(algorithm, publicKey,
				intermediateKey.getEncoded()), intermediateKey.getFormat());
	}

	@Override
	public void setLateCredentials(CredentialsDto value) {
		// Each setLate method works only once. A second call, or a call after the constructor got
		// a non-null value, throws BadStateException.
		if (this.credentials != null)
			throw new BadStateException(Resources.format("CredentialsAlreadySet"));
		this.credentials = value;
	}

	@Override
	public void setLateParticipant(ParticipantDto value) {
		if (this.participant != null)
			throw new BadStateException(Resources.format("ParticipantAlreadySet"));
		this.participant = value;
	}

	@Override
	public abstract byte[] sign(byte[]... stuffToSign) throws GeneralSecurityException;

	@Override
	public byte[] signWithIntermediate(byte[]... stuffToSign) throws GeneralSecurityException {
		return CryptoEngine.getSoftwareCrypt().ecdsaSign(getIntermediatePrivateKey(), stuffToSign);
	}

	@Override
	public boolean verify(byte[] message, byte[] signature) throws GeneralSecurityException {
		// Verifies against the public key stored in the credentials, not the intermediate key, so
		// credentials must be set first.
		return CryptoUtils.verify(credentials, signature, message);
	}
	
	@Override
	public byte[] createSymmetricRootKey(byte[] salt) throws GeneralSecurityException {
		final ECPrivateKey intermediatePrivateKey = getIntermediatePrivateKey();
		if (salt == null) {
			// The root key is SHA-256 over the scalar's BigInteger.toByteArray bytes; with a salt,
			// the salt is the second input. Those bytes are two's complement, so a 32-byte scalar
			// whose top bit is set gives 33 bytes, with a leading zero.
			return CryptoEngine.getSoftwareCrypt().sha256(intermediatePrivateKey.getS().toByteArray());
		}
		return CryptoEngine.getSoftwareCrypt().sha256(intermediatePrivateKey.getS().toByteArray(), salt);
	}
}
