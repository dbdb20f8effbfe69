/*
 * Referral request entity with no fields of its own; what it carries comes from DocPortalEntity.
 */
package com.minetro.vitax.client.data.docportal;

import com.minetro.docportal.jdpconnect.ObjectstateObject;
import com.minetro.vitax.client.ws.api.data.ClientException;

public class DpReferralRequest extends DocPortalEntity {

	private static final long serialVersionUID = 2248360695584822663L;

	public DpReferralRequest() {
		this(HostActionType.ReferralRequest);
	}

	/**
	 * Lets a caller pick another host action type. The no-argument form delegates here with
	 * ReferralRequest, while the ObjectstateObject form always uses ReferralRequest.
	 */
	public DpReferralRequest(HostActionType type) {
		super(type);
	}

	public DpReferralRequest(ObjectstateObject object) throws ClientException {
		super(HostActionType.ReferralRequest);
		if (object != null) {
			fromObjectstateObject(object);
		}
	}
}
