/*
 * Reply type for a custom function returning DpClientVersion; it passes its own logger, the call
 * id and that class to the generic base.
 */
package com.minetro.vitax.client.data.docportal;

import com.minetro.vitax.client.api.DocPortalCustomFunctionReply;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DpClientVersionCfReply extends DocPortalCustomFunctionReply<DpClientVersion> {

	private static final Logger log = LoggerFactory.getLogger(DpClientVersionCfReply.class);

	public DpClientVersionCfReply(final String callId) {
		super(log, callId, DpClientVersion.class);
	}

}
