package com.minetro.vitax.inventory.dto.wrapper.filter;

import com.minetro.vitax.inventory.dto.api.IWrapperDto;
import com.minetro.vitax.inventory.dto.wrapper.pair.Event2ParticipantPair;

import java.util.List;

/**
 * Bean for mapping business event types on certain participant (base 64
 * encoded)
 *
 *
 */
public class BusinessEventFilter implements IWrapperDto {

	private static final long serialVersionUID = 1L;

	/**
	 * Null until set. Only each pair's participant is Base64 encoded; the event type stays plain
	 * text.
	 */
	private List<Event2ParticipantPair> businessEventType2ParticipantList;

	/**
	 * Get Base64 encoded {@link Event2ParticipantPair} list
	 *
	 * @return the businessEventType2ParticipantList
	 */
	public List<Event2ParticipantPair> getBusinessEventType2ParticipantList() {
		// Returns the stored list itself, not a copy, so changes by the caller alter this filter.
		return businessEventType2ParticipantList;
	}

	/**
	 * Set businessEventType2ParticipantList
	 *
	 * @param businessEventType2ParticipantList
	 *            the businessEventType2ParticipantList to set
	 */
	public void setBusinessEventType2ParticipantList(
			List<Event2ParticipantPair> businessEventType2ParticipantList) {
		// Keeps the given reference as is; null is accepted.
		this.businessEventType2ParticipantList = businessEventType2ParticipantList;
	}

}
