/*
 * Binds the upload-allowed custom-function reply to DpUploadAllowed, giving the base reply this
 * logger, the call id and the entity class.
 */
package com.minetro.vitax.client.data.docportal;

import com.minetro.vitax.client.api.DocPortalCustomFunctionReply;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DpIsUploadAllowedCfReply  extends DocPortalCustomFunctionReply<DpUploadAllowed> {

	private static final Logger log = LoggerFactory.getLogger(DpIsUploadAllowedCfReply.class);
	
	public DpIsUploadAllowedCfReply(String callId) {
		super(log, callId, DpUploadAllowed.class);
	}
	
	
	
}
