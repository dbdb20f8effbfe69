/*
 * Binds the GetRooms custom-function reply to DpGetRooms by passing this class's logger, the call
 * id and the entity class to the generic base reply.
 */
package com.minetro.vitax.client.data.docportal;

import com.minetro.vitax.client.api.DocPortalCustomFunctionReply;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DpGetRoomsCfReply extends DocPortalCustomFunctionReply<DpGetRooms> {

	private static final Logger log = LoggerFactory
			.getLogger(DpGetRoomsCfReply.class);

	public DpGetRoomsCfReply(String callId) {
		super(log, callId, DpGetRooms.class);
	}

}
