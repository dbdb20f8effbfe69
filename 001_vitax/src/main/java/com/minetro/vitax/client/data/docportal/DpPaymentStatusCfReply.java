/*
 * Reply handler for a DocPortal custom function call whose result type is DpPaymentStatus; the
 * constructor passes this class's logger, the call id and that result class to the generic base.
 */
package com.minetro.vitax.client.data.docportal;

import com.minetro.vitax.client.api.DocPortalCustomFunctionReply;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DpPaymentStatusCfReply extends
		DocPortalCustomFunctionReply<DpPaymentStatus> {

	private static final Logger log = LoggerFactory
			.getLogger(DpPaymentStatusCfReply.class);

	public DpPaymentStatusCfReply(String callId) {
		super(log, callId, DpPaymentStatus.class);
	}

}
