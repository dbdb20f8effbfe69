/*
 * Count query for pending prescription requests: both constructors give DpCount the order, or
 * null, and the PendingPrescriptionRequestCount outgoing action type.
 */
package com.minetro.vitax.client.data.docportal;

import com.minetro.docportal.jdpconnect.ObjectstateObject;
import com.minetro.vitax.client.ws.api.data.ClientException;

public class DpPendingPrescriptionRequestCount extends DpCount {

	private static final long serialVersionUID = 3228873986801513215L;

	public DpPendingPrescriptionRequestCount() throws ClientException {
		super(null, OnlyOutgoingActionType.PendingPrescriptionRequestCount);
	}

	public DpPendingPrescriptionRequestCount(ObjectstateObject order)
			throws ClientException {
		super(order, OnlyOutgoingActionType.PendingPrescriptionRequestCount);
	}
}
