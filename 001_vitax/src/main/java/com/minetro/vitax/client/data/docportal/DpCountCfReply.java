/*
 * Reply type whose entity class is chosen by the caller rather than fixed. Every type argument
 * shares one logger, and the call id and class go to the generic base.
 */
package com.minetro.vitax.client.data.docportal;

import com.minetro.vitax.client.api.DocPortalCustomFunctionReply;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DpCountCfReply<ENTITY_CLASS extends DocPortalEntity> extends DocPortalCustomFunctionReply<ENTITY_CLASS> {

	private static final Logger log = LoggerFactory.getLogger(DpCountCfReply.class);

	public DpCountCfReply(final String callId, final Class<ENTITY_CLASS> entityClass) {
		super(log, callId, entityClass);
	}

}
