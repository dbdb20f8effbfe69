/*
 * Pending referral request document: a DpPendingRequest bound to HostActionType.ReferralRequest,
 * built empty or filled from a given non-null order by DpPendingRequest.
 */
package com.minetro.vitax.client.data.docportal;

import com.minetro.docportal.jdpconnect.ObjectstateObject;
import com.minetro.vitax.client.ws.api.data.ClientException;

public class DpPendingReferralRequest extends DpPendingRequest {

	private static final long serialVersionUID = -7467605321785638948L;

	public DpPendingReferralRequest() throws ClientException {
		super(null, HostActionType.ReferralRequest);
	}

	public DpPendingReferralRequest(ObjectstateObject order)
			throws ClientException {
		super(order, HostActionType.ReferralRequest);
	}

}
