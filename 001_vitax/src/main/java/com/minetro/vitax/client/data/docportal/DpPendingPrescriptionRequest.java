/*
 * Pending prescription request document: a DpPendingRequest bound to
 * HostActionType.PrescriptionRequest, built empty or filled from a given non-null order by
 * DpPendingRequest.
 */
package com.minetro.vitax.client.data.docportal;

import com.minetro.docportal.jdpconnect.ObjectstateObject;
import com.minetro.vitax.client.ws.api.data.ClientException;

public class DpPendingPrescriptionRequest extends DpPendingRequest {

	private static final long serialVersionUID = -7463566799012199609L;

	public DpPendingPrescriptionRequest() throws ClientException {
		super(null, HostActionType.PrescriptionRequest);
	}

	public DpPendingPrescriptionRequest(ObjectstateObject order)
			throws ClientException {
		super(order, HostActionType.PrescriptionRequest);
	}

}
