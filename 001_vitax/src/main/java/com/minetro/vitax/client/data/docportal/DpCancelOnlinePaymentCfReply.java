/*
 * Reply type for a custom function returning DpCancelOnlinePayment, passing its own logger, the
 * call id and that entity class to the generic base.
 */
package com.minetro.vitax.client.data.docportal;

import com.minetro.vitax.client.api.DocPortalCustomFunctionReply;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DpCancelOnlinePaymentCfReply extends DocPortalCustomFunctionReply<DpCancelOnlinePayment> {

	private static final Logger log = LoggerFactory.getLogger(DpCancelOnlinePaymentCfReply.class);

	public DpCancelOnlinePaymentCfReply(final String callId) {
		super(log, callId, DpCancelOnlinePayment.class);
	}

}
