/*
 * Credentials whose user key sits behind a smart-card adapter. Signing goes straight to the card.
 * The intermediate key is recovered by having the card decrypt the encrypted intermediate key held
 * in the credentials, and that plaintext is then decoded in software as an EC key. destroy changes
 * no state.
 */
package com.minetro.vitax.business.security;

import com.minetro.vitax.crypto.CryptoEngine;
import com.minetro.vitax.crypto.PrivateKeyAdapter;
import com.minetro.vitax.dao.contract.CredentialsDto;
import com.minetro.vitax.dao.contract.ParticipantDto;

import java.security.GeneralSecurityException;
import java.security.interfaces.ECPrivateKey;

public class PrivateCredentials_SmartCard extends PrivateCredentials_Abstract {
	private static final long serialVersionUID = 5233893520788914029L;
	private final PrivateKeyAdapter<?> smartCard;

	public PrivateCredentials_SmartCard(ParticipantDto participant, CredentialsDto publicCredentials,
			PrivateKeyAdapter<?> smartCard) {
		super(participant, publicCredentials);
		this.smartCard = smartCard;
	}

	@Override
	public void destroy() {
		// intentionally empty
	}

	@Override
	ECPrivateKey getIntermediatePrivateKeyImpl() throws GeneralSecurityException {
		// Needs credentials to be set. The plaintext is parsed with the intermediate key format
		// recorded in those same credentials.
		final byte[] keyData = this.smartCard.decrypt(this.getCredentials().getCIntermediateKey());

		final String format = this.getCredentials().getIntermediateKeyFormat();
		return (ECPrivateKey) CryptoEngine.getSoftwareCrypt().createPrivateKey("EC",
				CryptoEngine.createKeySpec(keyData, format));
	}

	@Override
	public PrivateKeyAdapter<?> getPrivateKey() {
		return this.smartCard;
	}

	@Override
	public boolean isDestroyed() {
		// Returns true unconditionally, whether or not destroy was called.
		return true;
	}

	@Override
	public byte[] sign(byte[]... bytesToSign) throws GeneralSecurityException {
		return this.smartCard.sign(bytesToSign);
	}

}
