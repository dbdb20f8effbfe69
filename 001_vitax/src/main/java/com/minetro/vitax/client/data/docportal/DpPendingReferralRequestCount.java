/*
 * Count query for pending referral requests: both constructors pass DpCount the order, or null,
 * with the PendingReferralRequestCount outgoing action type.
 */
package com.minetro.vitax.client.data.docportal;

import com.minetro.docportal.jdpconnect.ObjectstateObject;
import com.minetro.vitax.client.ws.api.data.ClientException;

public class DpPendingReferralRequestCount extends DpCount {

	private static final long serialVersionUID = -2565566294280001132L;

	/**
	 * Zero-argument constructor
	 * 
	 * @throws ClientException
	 */
	public DpPendingReferralRequestCount() throws ClientException {
		super(null, OnlyOutgoingActionType.PendingReferralRequestCount);
	}

	/**
	 * Uses the same action type as the zero-argument form, differing only in the order it hands
	 * on.
	 */
	public DpPendingReferralRequestCount(ObjectstateObject order)
			throws ClientException {
		super(order, OnlyOutgoingActionType.PendingReferralRequestCount);
	}

}
