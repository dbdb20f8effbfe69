package com.minetro.vitax.inventory.dto.wrapper.pair;

import com.minetro.vitax.inventory.dto.api.IWrapperDto;

/**
 * Bean for mapping business event type on a participant (base 64 encoded)
 * 
 *
 */
public class Event2ParticipantPair implements IWrapperDto {

	private static final long serialVersionUID = 1L;

	/**
	 * business event type
	 */
	private String businessEventType;

	/**
	 * base64 encoded participant
	 */
	private String participant;

	/**
	 * Get the business event type
	 * 
	 * @return businessEventType
	 */
	public String getBusinessEventType() {
		return businessEventType;
	}

	/**
	 * Set business event type
	 * 
	 * @param businessEventType
	 */
	public void setBusinessEventType(String businessEventType) {
		this.businessEventType = businessEventType;
	}

	/**
	 * Get base64 encoded participant
	 * 
	 * @return participant
	 */
	public String getParticipant() {
		// Returns the encoded string as stored; nothing here decodes it or checks its format.
		return participant;
	}

	/**
	 * Set base64 encoded participant
	 * 
	 * @param participant
	 */
	public void setParticipant(String participant) {
		// Stores the value as given, so the caller must already have Base64 encoded it.
		this.participant = participant;
	}

}
