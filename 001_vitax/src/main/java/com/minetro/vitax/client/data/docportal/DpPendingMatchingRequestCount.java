/*
 * Count query for pending matching requests: both constructors pass the order, or null, to DpCount
 * with the PendingMatchingRequestCount outgoing action type.
 */
package com.minetro.vitax.client.data.docportal;

import com.minetro.docportal.jdpconnect.ObjectstateObject;
import com.minetro.vitax.client.ws.api.data.ClientException;

public class DpPendingMatchingRequestCount extends DpCount {

	public DpPendingMatchingRequestCount() throws ClientException {
		super(null, OnlyOutgoingActionType.PendingMatchingRequestCount);
	}

	public DpPendingMatchingRequestCount(ObjectstateObject order)
			throws ClientException {
		super(order, OnlyOutgoingActionType.PendingMatchingRequestCount);
	}

}
