/*
 * Reply for a custom function call that returns DpPatientMessage entities; it is built on the
 * complex reply base with its own logger, the call id and the entity class.
 */
package com.minetro.vitax.client.data.docportal;

import com.minetro.vitax.client.api.DocPortalComplexCustomFunctionReply;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DpPatientMessageCfReply extends DocPortalComplexCustomFunctionReply<DpPatientMessage> {

    private static final Logger log = LoggerFactory.getLogger(DpPatientMessageCfReply.class);

    public DpPatientMessageCfReply(String callId) {
        super(log, callId, DpPatientMessage.class);
    }
}
