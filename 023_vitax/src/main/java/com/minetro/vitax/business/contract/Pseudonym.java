/*
 * Mutable bean pairing a participant and a net id with a pseudonym byte value and a pseudonymous
 * key pair. Accessors store and return references exactly as given, with no copying or validation,
 * so the byte array and keys are shared with callers, and nothing checks that the private and
 * public key belong together.
 */
package com.minetro.vitax.business.contract;

import java.security.PrivateKey;
import java.security.PublicKey;
import java.util.UUID;

public class Pseudonym {

	private UUID participant;

	private UUID netId;

	private byte[] pseudonym;

	private PrivateKey pseudonymousPrivateKey;

	private PublicKey pseudonymousPublicKey;

	public UUID getParticipant() {
		return participant;
	}

	public void setParticipant(UUID participant) {
		this.participant = participant;
	}

	public UUID getNetId() {
		return netId;
	}

	public void setNetId(UUID netId) {
		this.netId = netId;
	}

	public byte[] getPseudonym() {
		return pseudonym;
	}

	/**
	 * The array is kept as passed, so changing it afterwards changes this object's pseudonym.
	 */
	public void setPseudonym(byte[] pseudonym) {
		this.pseudonym = pseudonym;
	}

	public PrivateKey getPseudonymousPrivateKey() {
		return pseudonymousPrivateKey;
	}

	public void setPseudonymousPrivateKey(PrivateKey pseudonymousPrivateKey) {
		this.pseudonymousPrivateKey = pseudonymousPrivateKey;
	}

	public PublicKey getPseudonymousPublicKey() {
		return pseudonymousPublicKey;
	}

	public void setPseudonymousPublicKey(PublicKey pseudonymousPublicKey) {
		this.pseudonymousPublicKey = pseudonymousPublicKey;
	}

}
