/*
 * Request to reject a single referral request under the RejectEsReferralRequest host action. It
 * nests one DpReferralRequest and a skipNotification switch, both flagged isHostaction = false,
 * and it can be filled from an ObjectstateObject.
 */
package com.minetro.vitax.client.data.docportal;

import com.minetro.docportal.jdpconnect.ObjectstateObject;
import com.minetro.vitax.client.ws.api.data.ClientException;

public class DpRejectEsReferralRequest extends DocPortalEntity {

	private static final long serialVersionUID = -4372577345449345104L;

	/**
	 * Nests a whole DpReferralRequest, so its fields are carried under the referralRequest name
	 * rather than flattened into this object.
	 */
	@DpName(name = "referralRequest", elementType = DpReferralRequest.class, isHostaction = false)
	private DpReferralRequest referralRequest;

	public DpRejectEsReferralRequest() {
		super(HostActionType.RejectEsReferralRequest);
	}

	public DpRejectEsReferralRequest(ObjectstateObject object)
			throws ClientException {
		super(HostActionType.RejectEsReferralRequest);
		if (object != null) {
			fromObjectstateObject(object);
		}
	}

	/**
	 * The initializer runs before the constructor's fromObjectstateObject call, so a mapped value
	 * replaces this false and is not reset afterwards.
	 */
	@DpName(isHostaction = false)
	private boolean skipNotification = false;

	public void setReferralRequest(DpReferralRequest referralRequest) {
		this.referralRequest = referralRequest;
	}

	public DpReferralRequest getReferralRequest() {
		return referralRequest;
	}

	public boolean isSkipNotification() {
		return skipNotification;
	}

	public void setSkipNotification(boolean skipNotification) {
		this.skipNotification = skipNotification;
	}
}
