/*
 * Reply handler for a complex custom function call that yields DpAppointment results; it only
 * wires the class logger, the call id and the element class into the generic base.
 */
package com.minetro.vitax.client.data.docportal;

import com.minetro.vitax.client.api.DocPortalComplexCustomFunctionReply;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DpPendingAppointmentCfReply extends
		DocPortalComplexCustomFunctionReply<DpAppointment> {

	private static final Logger log = LoggerFactory
			.getLogger(DpPendingAppointmentCfReply.class);

	public DpPendingAppointmentCfReply(String callId) {
		super(log, callId, DpAppointment.class);
	}

}
