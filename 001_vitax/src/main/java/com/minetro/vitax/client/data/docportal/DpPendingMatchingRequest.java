/*
 * Pending matching request document bound to HostActionType.PendingMatchingRequest, holding a list
 * of DpMatchingRequest elements that is filled from an order when one is given.
 */
package com.minetro.vitax.client.data.docportal;

import com.minetro.docportal.jdpconnect.ObjectstateObject;
import com.minetro.vitax.client.ws.api.data.ClientException;

import java.util.List;

public class DpPendingMatchingRequest extends DocPortalEntity {

	private static final long serialVersionUID = 3676380306123645980L;

	/**
	 * Unlike the other pending-request lists, this one is not initialised, so it stays null until
	 * it is set or filled from an order.
	 */
	@DpName(elementType = DpMatchingRequest.class, isObjectstate = false)
	private List<DpMatchingRequest> matchingRequest;

	public DpPendingMatchingRequest() {
		super(HostActionType.PendingMatchingRequest);
	}

	public DpPendingMatchingRequest(ObjectstateObject order)
			throws ClientException {
		super(HostActionType.PendingMatchingRequest);
		// A null order leaves the entity empty, with matchingRequest still null.
		if (order != null)
			fromObjectstateObject(order);
	}

	/**
	 * @return the matchingRequest
	 */
	public List<DpMatchingRequest> getMatchingRequest() {
		return matchingRequest;
	}

	/**
	 * @param matchingRequest
	 *            the matchingRequest to set
	 */
	public void setMatchingRequest(List<DpMatchingRequest> matchingRequest) {
		this.matchingRequest = matchingRequest;
	}

}
