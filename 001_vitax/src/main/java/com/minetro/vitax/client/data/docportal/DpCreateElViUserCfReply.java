/*
 * Reply type for a custom function returning DpCreateElViUser; it passes its own logger, the call
 * id and that class to the generic base.
 */
package com.minetro.vitax.client.data.docportal;

import com.minetro.vitax.client.api.DocPortalCustomFunctionReply;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DpCreateElViUserCfReply extends DocPortalCustomFunctionReply<DpCreateElViUser> {

    private static final Logger log = LoggerFactory.getLogger(DpCreateElViUserCfReply.class);

	public DpCreateElViUserCfReply(final String callId) {
        super(log, callId, DpCreateElViUser.class);
    }

}
