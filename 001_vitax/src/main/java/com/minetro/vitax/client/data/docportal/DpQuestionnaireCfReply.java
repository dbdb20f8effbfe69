/*
 * Typed reply for a complex custom function call whose payload is a DpQuestionnaire; it only
 * passes this class's logger, the call id and the payload class to the base.
 */
package com.minetro.vitax.client.data.docportal;

import com.minetro.vitax.client.api.DocPortalComplexCustomFunctionReply;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DpQuestionnaireCfReply
		extends DocPortalComplexCustomFunctionReply<DpQuestionnaire> {

	private static final Logger log = LoggerFactory
			.getLogger(DpQuestionnaireCfReply.class);

	public DpQuestionnaireCfReply(String callId) {
		super(log, callId, DpQuestionnaire.class);
	}
}
