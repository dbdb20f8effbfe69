package com.minetro.vitax.inventory.dto.wrapper.pair;

import com.minetro.vitax.inventory.dto.api.IWrapperDto;

/**
 * Bean for mapping business event type on a timestamp
 *
 *
 */
public class Event2TimePair implements IWrapperDto {

	private static final long serialVersionUID = 1L;

	/**
	 * business event type
	 */
	private String businessEventType;

	/**
	 * format: 1-2a-23h59-2030-12-01
	 */
	private String timestamp;

	/**
	 * get the business event type
	 * 
	 * @return businessEventType
	 */
	public String getBusinessEventType() {
		return businessEventType;
	}

	/**
	 * set the business event type
	 * 
	 * @param businessEventType
	 */
	public void setBusinessEventType(String businessEventType) {
		this.businessEventType = businessEventType;
	}

	/**
	 * get the event time
	 * 
	 * @return timestamp
	 */
	public String getTimestamp() {
		// Returned as stored text; this bean neither parses nor checks the documented format.
		return timestamp;
	}

	/**
	 * Set timestamp
	 *
	 * @param timestamp
	 */
	public void setTimestamp(String timestamp) {
		// Any string, null included, is accepted; callers must keep to the format shown on the
		// field.
		this.timestamp = timestamp;
	}

}
