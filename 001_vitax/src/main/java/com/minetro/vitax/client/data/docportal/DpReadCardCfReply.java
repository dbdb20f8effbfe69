/*
 * Typed reply for a custom function call that carries a DpReadCard. Unlike the questionnaire
 * reply, it extends the plain DocPortalCustomFunctionReply rather than the complex one.
 */
package com.minetro.vitax.client.data.docportal;

import com.minetro.vitax.client.api.DocPortalCustomFunctionReply;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DpReadCardCfReply
		extends DocPortalCustomFunctionReply<DpReadCard> {

	private static final Logger log = LoggerFactory
			.getLogger(DpReadCardCfReply.class);

	public DpReadCardCfReply(String callId) {
		super(log, callId, DpReadCard.class);
	}

}
