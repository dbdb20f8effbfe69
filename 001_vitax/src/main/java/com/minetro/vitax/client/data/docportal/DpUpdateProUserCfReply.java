/*
 * Specializes DocPortalCustomFunctionReply for DpUpdateProUser by passing its own logger, the call
 * id and DpUpdateProUser.class to the superclass constructor.
 */
package com.minetro.vitax.client.data.docportal;

import com.minetro.vitax.client.api.DocPortalCustomFunctionReply;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DpUpdateProUserCfReply extends DocPortalCustomFunctionReply<DpUpdateProUser> {

    private static final Logger log = LoggerFactory.getLogger(DpUpdateProUserCfReply.class);

    public DpUpdateProUserCfReply(final String callId ) {
        super(log, callId, DpUpdateProUser.class);
    }

}
