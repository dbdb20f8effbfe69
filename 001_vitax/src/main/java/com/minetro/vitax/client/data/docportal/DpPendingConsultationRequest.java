/*
 * Pending consultation request document: a DpPendingRequest bound to
 * HostActionType.PendingConsultationRequest, built empty or filled from a given order by
 * DpPendingRequest.
 */
package com.minetro.vitax.client.data.docportal;

import com.minetro.docportal.jdpconnect.ObjectstateObject;
import com.minetro.vitax.client.ws.api.data.ClientException;

public class DpPendingConsultationRequest extends DpPendingRequest {

	private static final long serialVersionUID = 815212666915709419L;

	public DpPendingConsultationRequest() throws ClientException {
		super(null, HostActionType.PendingConsultationRequest);
	}

	public DpPendingConsultationRequest(ObjectstateObject order)
			throws ClientException {
		super(order, HostActionType.PendingConsultationRequest);
	}
}
