/*
 * Pairs each business event type with a fixed integer code and a participant-reference flag, both
 * read through getters; all eight constants set the flag to true.
 */
package com.minetro.vitax.inventory.dto.enumeration;

public enum ExternalBusinessEventType {

	CREDENTIAL_CREATION(10, true),
	CREDENTIAL_DEACTIVATION(11, true),
	CREDENTIAL_DELETION(39, true),
	CREDENTIAL_UNLOCKING(50, true),
	CREDENTIAL_PROOF_UPDATE(51, true),
	CREDENTIAL_CLAIM_UPDATE(52, true),
	LIFEKEY_EMAIL_INITIALISATION(53, true),
	CREDENTIAL_ACCOUNT_RESET(54, true);

	/**
	 * Codes skip values and differ from ordinal(): CREDENTIAL_DELETION has ordinal 2 but code 39.
	 */
	private final int		code;
	private final boolean	participantReference;

	private ExternalBusinessEventType(int c, boolean participantReference) {
		this.code = c;
		this.participantReference = participantReference;
	}

	public int getCode() {
		return this.code;
	}

	public boolean isParticipantReference() {
		return this.participantReference;
	}
}
