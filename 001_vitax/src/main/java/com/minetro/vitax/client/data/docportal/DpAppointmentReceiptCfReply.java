/*
 * A typed reply to a custom function call whose result is a DpAppointmentReceipts; the constructor
 * hands the class logger, the call id and that result class to the generic base.
 */
package com.minetro.vitax.client.data.docportal;

import com.minetro.vitax.client.api.DocPortalComplexCustomFunctionReply;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DpAppointmentReceiptCfReply extends DocPortalComplexCustomFunctionReply<DpAppointmentReceipts> {

	private static final Logger log = LoggerFactory.getLogger(DpAppointmentReceiptCfReply.class);
	
	public DpAppointmentReceiptCfReply(String customFunctionCallID) {
		super(log, customFunctionCallID, DpAppointmentReceipts.class);
	}

}
