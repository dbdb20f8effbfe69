/*
 * Binds the patient-identified custom-function reply to DpPatientIdentified by passing this
 * logger, the call id and that entity class to the base reply.
 */
package com.minetro.vitax.client.data.docportal;

import com.minetro.vitax.client.api.DocPortalCustomFunctionReply;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DpIsPatientIdentifiedCfReply extends DocPortalCustomFunctionReply<DpPatientIdentified> {

	private static final Logger log = LoggerFactory.getLogger(DpIsPatientIdentifiedCfReply.class);
	
	public DpIsPatientIdentifiedCfReply(String callId) {
		super(log, callId, DpPatientIdentified.class);
	}
	
}
