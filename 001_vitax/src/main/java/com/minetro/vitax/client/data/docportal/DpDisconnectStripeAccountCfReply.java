/*
 * Reply for the DisconnectStripeAccount custom function, handing its logger, call id and
 * DpDisconnectStripeAccount class to the generic base.
 */
package com.minetro.vitax.client.data.docportal;

import com.minetro.vitax.client.api.DocPortalCustomFunctionReply;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DpDisconnectStripeAccountCfReply extends DocPortalCustomFunctionReply<DpDisconnectStripeAccount> {

	private static final Logger log = LoggerFactory.getLogger(DpDisconnectStripeAccountCfReply.class);

	public DpDisconnectStripeAccountCfReply(String callId) {
		super(log, callId, DpDisconnectStripeAccount.class);
	}
}
