/*
 * Reply handler for the pending referral request call; its results are typed as DpReferralRequest
 * and passed to the generic base with the logger and call id.
 */
package com.minetro.vitax.client.data.docportal;

import com.minetro.vitax.client.api.DocPortalComplexCustomFunctionReply;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DpPendingReferralRequestCfReply extends
		DocPortalComplexCustomFunctionReply<DpReferralRequest> {

	private static final Logger log = LoggerFactory
			.getLogger(DpPendingReferralRequestCfReply.class);

	public DpPendingReferralRequestCfReply(String callId) {
		super(log, callId, DpReferralRequest.class);
	}

}
