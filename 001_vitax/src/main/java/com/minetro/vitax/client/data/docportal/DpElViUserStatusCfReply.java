/*
 * Reply for the ElViUserStatus custom function, handing its logger, call id and entity class to
 * the generic base.
 */
package com.minetro.vitax.client.data.docportal;

import com.minetro.vitax.client.api.DocPortalCustomFunctionReply;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DpElViUserStatusCfReply extends DocPortalCustomFunctionReply<DpElViUserStatus> {

	private static final Logger log = LoggerFactory.getLogger(DpElViUserStatusCfReply.class);

	public DpElViUserStatusCfReply(String callId) {
		super(log, callId, DpElViUserStatus.class);
	}
}
