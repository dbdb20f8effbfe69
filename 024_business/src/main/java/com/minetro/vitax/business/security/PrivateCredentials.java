/*
 * Defines what code holding a user's private credentials can do: sign with the user key or an
 * intermediate key, decrypt, and verify. It can also derive per-domain pseudonyms and keys from
 * domain parameters, re-encrypt the intermediate key for another recipient, and derive a symmetric
 * root key. Credentials and participant can be supplied after construction through the setLate
 * methods. It extends Destroyable, so holders can ask for key material to be released.
 */
package com.minetro.vitax.business.security;

import com.minetro.vitax.crypto.PrivateKeyAdapter;
import com.minetro.vitax.dao.contract.CredentialsDto;
import com.minetro.vitax.dao.contract.ParticipantDto;
import com.minetro.vitax.information.contract.EncodedKey;

import java.security.GeneralSecurityException;
import java.security.PublicKey;
import java.security.interfaces.ECPrivateKey;
import java.security.interfaces.ECPublicKey;
import java.security.spec.ECParameterSpec;

import javax.security.auth.Destroyable;

/**
 * Represents access to the private key of a user
 * <p>
 * 
 */
public interface PrivateCredentials extends Destroyable {

	/**
	 * Returns an encoded public point computed from the intermediate secret and the given domain
	 * parameters. The same secret therefore yields a different value for each set of parameters.
	 */
	byte[] calculatePseudonym(ECParameterSpec dssProjectParameters) throws GeneralSecurityException;

	ECPrivateKey calculatePseudonymousPrivateKey(ECParameterSpec dssProjectParameters) throws GeneralSecurityException;

	ECPublicKey calculatePseudonymousPublicKey(ECParameterSpec dssProjectParameters) throws GeneralSecurityException;

	byte[] decrypt(byte[]... stuffToDecrypt) throws GeneralSecurityException;

	CredentialsDto getCredentials();

	ParticipantDto getParticipant();

	PrivateKeyAdapter<?> getPrivateKey();

	// encrypts the intermediate private key with the given public key
	EncodedKey reencryptIntermediatePrivateKey(String algorithm, PublicKey publicKey) throws GeneralSecurityException;

	/**
	 * For a value not known at construction time; setLateParticipant plays the same role for the
	 * participant.
	 */
	void setLateCredentials(CredentialsDto value);

	void setLateParticipant(ParticipantDto value);

	byte[] sign(byte[]... bs) throws GeneralSecurityException;

	byte[] signWithIntermediate(byte[]... bs)
			throws GeneralSecurityException;

	boolean verify(byte[] message, byte[] signature) throws GeneralSecurityException;

	PrivateKeyAdapter<?> getIntermediateKeyAdapter() throws GeneralSecurityException;

	byte[] createSymmetricRootKey(byte[] salt) throws GeneralSecurityException;
}
