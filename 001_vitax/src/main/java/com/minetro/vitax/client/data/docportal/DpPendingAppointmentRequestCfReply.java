/*
 * Reply handler for a complex custom function call that yields whole DpPendingAppointmentRequest
 * orders; it wires the class logger, the call id and that class into the generic base.
 */
package com.minetro.vitax.client.data.docportal;

import com.minetro.vitax.client.api.DocPortalComplexCustomFunctionReply;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DpPendingAppointmentRequestCfReply extends
		DocPortalComplexCustomFunctionReply<DpPendingAppointmentRequest> {

	private static final Logger log = LoggerFactory
			.getLogger(DpPendingAppointmentRequestCfReply.class);

	public DpPendingAppointmentRequestCfReply(String callId) {
		super(log, callId, DpPendingAppointmentRequest.class);
	}

}
