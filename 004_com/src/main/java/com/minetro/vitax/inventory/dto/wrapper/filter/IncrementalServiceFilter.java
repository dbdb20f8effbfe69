/*
 * Adds to ServiceFilter's name, PCMT filter and export folders one BusinessEventFilter, whose list
 * pairs business event types with Base64 encoded participants.
 */
package com.minetro.vitax.inventory.dto.wrapper.filter;

public class IncrementalServiceFilter extends ServiceFilter {

	private static final long serialVersionUID = 1L;

	/**
	 * Holds one BusinessEventFilter object, not a list, and is null until set.
	 */
	private BusinessEventFilter businessEventFilterList;

	/**
	 * get {@link BusinessEventFilter}
	 * 
	 * @return businessEventFilterList
	 */
	public BusinessEventFilter getBusinessEventFilterList() {
		return businessEventFilterList;
	}

	/**
	 * Set {@link BusinessEventFilter}
	 * 
	 * @param businessEventFilterList
	 */
	public void setBusinessEventFilterList(BusinessEventFilter businessEventFilterList) {
		this.businessEventFilterList = businessEventFilterList;
	}

}
