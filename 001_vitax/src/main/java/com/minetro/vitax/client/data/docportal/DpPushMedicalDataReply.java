/*
 * Typed reply for a complex custom function call whose payload is a DpImportMedicalData; it only
 * hands this class's logger, the call id and the payload class to the generic base constructor.
 */
package com.minetro.vitax.client.data.docportal;

import com.minetro.vitax.client.api.DocPortalComplexCustomFunctionReply;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DpPushMedicalDataReply
		extends DocPortalComplexCustomFunctionReply<DpImportMedicalData> {

	private static final Logger log = LoggerFactory
			.getLogger(DpPushMedicalDataReply.class);

	public DpPushMedicalDataReply(String callId) {
		super(log, callId, DpImportMedicalData.class);
	}
}
