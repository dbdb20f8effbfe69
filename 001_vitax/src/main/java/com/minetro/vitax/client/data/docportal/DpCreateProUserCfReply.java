/*
 * Reply type for the DpCreateProUser custom function, passing its own logger, the call id and the
 * entity class to the generic reply base.
 */
package com.minetro.vitax.client.data.docportal;

import com.minetro.vitax.client.api.DocPortalCustomFunctionReply;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DpCreateProUserCfReply extends DocPortalCustomFunctionReply<DpCreateProUser> {

    private static final Logger log = LoggerFactory.getLogger(DpCreateProUserCfReply.class);

    public DpCreateProUserCfReply(String callId) {
        super(log, callId, DpCreateProUser.class);
    }

}
