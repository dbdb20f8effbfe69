/*
 * Gives each participant lifecycle event a fixed integer code and a participant-reference flag,
 * true for all five constants, both read through getters.
 */
package com.minetro.vitax.inventory.dto.enumeration;

public enum InternalBusinessEventType {

	PARTICIPANT_ACTIVATION(12, true),
	PARTICIPANT_CONFIRMATION(28, true),
	PARTICIPANT_DEACTIVATION(13, true),
	PARTICIPANT_REACTIVATION(42, true),
	PARTICIPANT_CLOSED(57, true);

	/**
	 * Codes do not follow declaration order: PARTICIPANT_CONFIRMATION (28) comes before
	 * PARTICIPANT_DEACTIVATION (13).
	 */
	private final int		code;
	private final boolean	participantReference;

	private InternalBusinessEventType(int c, boolean participantReference) {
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
