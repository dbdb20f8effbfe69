/*
 * Typed reply for a custom function call, bound to a callId and to DpVerifyProUserName entities,
 * logging through this class's logger.
 */
package com.minetro.vitax.client.data.docportal;

import com.minetro.vitax.client.api.DocPortalCustomFunctionReply;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DpVerifyProUserNameCfReply extends DocPortalCustomFunctionReply<DpVerifyProUserName> {
    private final static Logger log = LoggerFactory.getLogger(DpVerifyProUserNameCfReply.class);
    public DpVerifyProUserNameCfReply(String callId) {
        super(log, callId, DpVerifyProUserName.class);
    }
}
