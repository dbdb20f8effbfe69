/*
 * Reply handler for the pending matching request call; its results are typed as DpMatchingRequest
 * and passed to the generic base along with the logger and call id.
 */
package com.minetro.vitax.client.data.docportal;

import com.minetro.vitax.client.api.DocPortalComplexCustomFunctionReply;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DpPendingMatchingRequestCfReply extends
		DocPortalComplexCustomFunctionReply<DpMatchingRequest> {

	private static final Logger log = LoggerFactory
			.getLogger(DpPendingMatchingRequestCfReply.class);

	public DpPendingMatchingRequestCfReply(String callId) {
		super(log, callId, DpMatchingRequest.class);
	}

}
