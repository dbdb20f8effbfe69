/*
 * Credentials whose user key is held by a PrivateKeyAdapter passed in at construction.
 * Intermediate-key recovery and signing work as in the smart-card variant, with decrypt and sign
 * delegated to that adapter. The destroyed state is read from the credentials object. Two static
 * helpers build bare CredentialsDto and ParticipantDto objects from raw fields for test setups.
 */
package com.minetro.vitax.business.security;

import com.minetro.vitax.crypto.CryptoEngine;
import com.minetro.vitax.crypto.PrivateKeyAdapter;
import com.minetro.vitax.dao.contract.CredentialsDto;
import com.minetro.vitax.dao.contract.ParticipantDto;

import java.security.GeneralSecurityException;
import java.security.interfaces.ECPrivateKey;

public class PrivateCredentials_UNPW extends PrivateCredentials_Abstract {
	private static final long serialVersionUID = 3029146552463313445L;

	/**
	 * Fills only the credential type, the derivation secret with its format, and the domain
	 * parameter OID, bytes and format. The intermediate key fields keep their defaults.
	 */
	public static CredentialsDto constructTestCredentials(String credentialsType, byte[] privateKeyDerivationSecret,
			String privateKeyDerivationSecretFormat, String dpOid, byte[] dpParameters, String dpFormat) {
		final CredentialsDto c = new CredentialsDto();
		c.setCredentialType(credentialsType);
		c.setPrivateKeyDerivationSecret(privateKeyDerivationSecret);
		c.setPrivateKeyDerivationSecretFormat(privateKeyDerivationSecretFormat);
		c.setDpOid(dpOid);
		c.setDpParameters(dpParameters);
		c.setDpFormat(dpFormat);
		return c;
	}

	public static ParticipantDto constructTestParticipant(byte[] publicKey, String publicKeyFormat) {
		final ParticipantDto p = new ParticipantDto();
		p.setPublicKey(publicKey);
		p.setPublicKeyFormat(publicKeyFormat);
		return p;
	}

	private final PrivateKeyAdapter<?> privateKey;

	public PrivateCredentials_UNPW(ParticipantDto participant, CredentialsDto webservicePublicCredentials, PrivateKeyAdapter<?> privateKey) {
		super(participant, webservicePublicCredentials);
		this.privateKey = privateKey;
	}

	@Override
	public void destroy() {
		// intentionally empty
	}

	@Override
	ECPrivateKey getIntermediatePrivateKeyImpl() throws GeneralSecurityException {
		// Decrypts the stored encrypted intermediate key with the wrapped adapter. The plaintext
		// is decoded with the format stored in the credentials.
		final byte[] keyData = privateKey.decrypt(this.getCredentials().getCIntermediateKey());

		final String format = this.getCredentials().getIntermediateKeyFormat();
		return (ECPrivateKey) CryptoEngine.getSoftwareCrypt().createPrivateKey("EC",
				CryptoEngine.createKeySpec(keyData, format));
	}

	@Override
	public PrivateKeyAdapter<?>getPrivateKey() {
		return privateKey;
	}

	@Override
	public boolean isDestroyed() {
		// Delegates to the credentials object, so credentials must be set before this is called.
		return this.getCredentials().isDestroyed();
	}

	@Override
	public byte[] sign(byte[]... bytesToSign) throws GeneralSecurityException {
		return privateKey.sign(bytesToSign);
	}
}
