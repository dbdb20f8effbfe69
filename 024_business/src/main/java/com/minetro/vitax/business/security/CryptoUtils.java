/*
 * Static helpers that turn stored DTO data into JCA objects through CryptoEngine's software
 * implementation. They build EC domain parameters from either raw bytes or an identifier, build EC
 * public keys from a participant's encoded key, and encrypt or verify signatures with a
 * credential's public key. Each key-based helper first builds a key spec from encoded bytes plus a
 * format string. It then passes that spec to the engine, along with the algorithm taken from the
 * credential type.
 */
package com.minetro.vitax.business.security;

import com.jalmenex.life.pki.dto.Participant;
import com.minetro.vitax.crypto.CryptoEngine;
import com.minetro.vitax.dao.contract.CredentialsDto;
import com.minetro.vitax.dao.contract.DomainParametersDto;

import java.security.GeneralSecurityException;
import java.security.NoSuchAlgorithmException;
import java.security.interfaces.ECPublicKey;
import java.security.spec.ECParameterSpec;
import java.security.spec.InvalidKeySpecException;

public class CryptoUtils {

	private static CryptoEngine crypto = CryptoEngine.getSoftwareCrypt();

	/**
	 * Raw parameter bytes win over the OID: a non-empty array is decoded with its format, and only
	 * an empty one falls back to the OID lookup. getParameters() must not be null, since its
	 * length is read.
	 */
	public static ECParameterSpec getParameterSpec(DomainParametersDto params) throws GeneralSecurityException {
		// parameters override oid
		if (params.getParameters().length > 0)
			return CryptoEngine.getSoftwareCrypt().createECParameters(params.getParameters(),
					params.getParametersFormat());
		else
			return CryptoEngine.getSoftwareCrypt().createECParameters(params.getOid());
	}

	public static ECParameterSpec getParameterSpec(String domainParameters) throws GeneralSecurityException {
		return CryptoEngine.getSoftwareCrypt().createECParameters(domainParameters);
	}

	public static ECPublicKey getPublicKey(Participant participant)
			throws InvalidKeySpecException, NoSuchAlgorithmException {
		// The engine is asked for an "EC" key, and the result is cast to ECPublicKey. A key that
		// decodes to any other type would fail that cast with ClassCastException.
		return (ECPublicKey) crypto.createPublicKey("EC",
				CryptoEngine.createKeySpec(participant.getPublicKey(), participant.getPublicKeyFormat()));
	}
	
	public static byte[] encrypt(CredentialsDto credentials, byte[] message) throws GeneralSecurityException {
		// The algorithm name comes from the credential type, so one call serves whatever
		// encryption scheme that type names.
		return CryptoEngine.getSoftwareCrypt().encrypt(credentials.getCredentialType().getAlgorithm(),
				CryptoEngine.createKeySpec(credentials.getPublicKey(), credentials.getPublicKeyFormat()),
				message);
	}

	public static boolean verify(CredentialsDto credentials, byte[] signature, byte[] message) throws GeneralSecurityException {
		// Checks the signature against the credential's own public key. The engine takes the
		// signature first, then the algorithm, key spec and message.
		return crypto.verify(signature, credentials.getCredentialType().getAlgorithm(),
				CryptoEngine.createKeySpec(credentials.getPublicKey(), credentials.getPublicKeyFormat()),
				message);
	}


}
