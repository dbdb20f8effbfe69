/*
 * Reply for a complex custom function whose payload type is DpAppointments; the constructor hands
 * this class's logger, the call id and that payload class to the base class.
 */
package com.minetro.vitax.client.data.docportal;

import com.minetro.vitax.client.api.DocPortalComplexCustomFunctionReply;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DpSynchronizeEsCalendarCfReply extends DocPortalComplexCustomFunctionReply<DpAppointments> {

	private static final Logger log = LoggerFactory.getLogger(DpSynchronizeEsCalendarCfReply.class);

	/**
	 * Konstruktor mit Callid
	 *
	 * @param callId id des aufrufs
	 */
	public DpSynchronizeEsCalendarCfReply(String callId) {
		super(log, callId, DpAppointments.class);
	}
}
