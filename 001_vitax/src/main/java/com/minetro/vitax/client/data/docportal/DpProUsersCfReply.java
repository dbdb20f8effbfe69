/*
 * Reply handler for a complex custom-function call identified by callId, typed to DpProUser
 * elements and logging through this class's own logger.
 */
package com.minetro.vitax.client.data.docportal;

import com.minetro.vitax.client.api.DocPortalComplexCustomFunctionReply;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DpProUsersCfReply extends DocPortalComplexCustomFunctionReply<DpProUser> {

    private static final Logger log = LoggerFactory.getLogger(DpProUsersCfReply.class);

    public DpProUsersCfReply(final String callId) {
        super(log,
              callId,
              DpProUser.class);
    }
}
