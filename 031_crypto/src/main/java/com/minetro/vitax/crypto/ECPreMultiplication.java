package com.minetro.vitax.crypto;

import java.io.Serializable;
import java.security.interfaces.ECPublicKey;
import java.util.UUID;

/**
 * A participant's public key prepared once by an engine (converted to the engine's own key form),
 * so that repeated ECIES encryptions to that participant reuse the prepared point.
 */
public class ECPreMultiplication implements Serializable {

	private static final long serialVersionUID = 1L;

	private final UUID participant;
	private final ECPublicKey publicKey;

	ECPreMultiplication(UUID participant, ECPublicKey publicKey) {
		this.participant = participant;
		this.publicKey = publicKey;
	}

	public UUID getParticipant() {
		return participant;
	}

	public ECPublicKey getPublicKey() {
		return publicKey;
	}
}
