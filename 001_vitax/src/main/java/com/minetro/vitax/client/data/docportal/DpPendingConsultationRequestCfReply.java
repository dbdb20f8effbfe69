/*
 * Reply handler for the pending consultation request call; its results are typed as
 * DpPatientMessage and passed to the generic base along with the logger and call id.
 */
package com.minetro.vitax.client.data.docportal;

import com.minetro.vitax.client.api.DocPortalComplexCustomFunctionReply;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DpPendingConsultationRequestCfReply extends
		DocPortalComplexCustomFunctionReply<DpPatientMessage> {

	private static final Logger log = LoggerFactory
			.getLogger(DpPendingConsultationRequestCfReply.class);

	public DpPendingConsultationRequestCfReply(String callId) {
		super(log, callId, DpPatientMessage.class);
	}

}
