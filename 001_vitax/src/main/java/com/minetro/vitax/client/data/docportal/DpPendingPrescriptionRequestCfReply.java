/*
 * Reply handler for the pending prescription request call; its results are typed as
 * DpPrescriptionRequest and passed to the generic base with the logger and call id.
 */
package com.minetro.vitax.client.data.docportal;

import com.minetro.vitax.client.api.DocPortalComplexCustomFunctionReply;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DpPendingPrescriptionRequestCfReply extends
		DocPortalComplexCustomFunctionReply<DpPrescriptionRequest> {

	private static final Logger log = LoggerFactory
			.getLogger(DpPendingPrescriptionRequestCfReply.class);

	public DpPendingPrescriptionRequestCfReply(String callId) {
		super(log, callId, DpPrescriptionRequest.class);
	}

}
