/*
 * Reply handler for a custom-function call identified by callId, typed to DpProUserRoles and
 * logging through this class's own logger.
 */
package com.minetro.vitax.client.data.docportal;

import com.minetro.vitax.client.api.DocPortalCustomFunctionReply;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DpProUserRolesCfReply extends DocPortalCustomFunctionReply<DpProUserRoles> {

    private static final Logger log = LoggerFactory.getLogger(DpProUserRolesCfReply.class);

    public DpProUserRolesCfReply(final String callId) {
        super(log, callId, DpProUserRoles.class);
    }

}
