/*
 * Count query for pending consultation requests: both constructors hand DpCount the given order,
 * or null, together with the PendingConsultationRequestCount outgoing action type.
 */
package com.minetro.vitax.client.data.docportal;

import com.minetro.docportal.jdpconnect.ObjectstateObject;
import com.minetro.vitax.client.ws.api.data.ClientException;

public class DpPendingConsultationRequestCount extends DpCount {

	private static final long serialVersionUID = -3829754569671577006L;

	public DpPendingConsultationRequestCount() throws ClientException {
		super(null, OnlyOutgoingActionType.PendingConsultationRequestCount);
	}

	public DpPendingConsultationRequestCount(ObjectstateObject order)
			throws ClientException {
		super(order, OnlyOutgoingActionType.PendingConsultationRequestCount);
	}

}
