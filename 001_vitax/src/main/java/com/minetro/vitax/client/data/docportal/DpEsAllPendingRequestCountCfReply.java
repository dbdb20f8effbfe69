/*
 * Reply wrapper for custom-function calls that return a DpEsAllPendingRequestCount. It hands its
 * own logger, the call id and the entity class to the generic base reply.
 */
package com.minetro.vitax.client.data.docportal;

import com.minetro.vitax.client.api.DocPortalCustomFunctionReply;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DpEsAllPendingRequestCountCfReply extends DocPortalCustomFunctionReply<DpEsAllPendingRequestCount> {

    private static final Logger log = LoggerFactory.getLogger(DpEsAllPendingRequestCountCfReply.class);

    public DpEsAllPendingRequestCountCfReply(String callId) {
        super(log, callId, DpEsAllPendingRequestCount.class);
    }
}
