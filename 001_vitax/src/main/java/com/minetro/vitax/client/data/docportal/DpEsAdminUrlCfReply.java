/*
 * Reply wrapper for custom-function calls that yield a DpEsAdminUrl. It passes its own logger, the
 * call id and the entity class to the generic base.
 */
package com.minetro.vitax.client.data.docportal;

import com.minetro.vitax.client.api.DocPortalCustomFunctionReply;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DpEsAdminUrlCfReply extends DocPortalCustomFunctionReply<DpEsAdminUrl> {

    private static final Logger log = LoggerFactory.getLogger(DpEsAdminUrlCfReply.class);

    public DpEsAdminUrlCfReply(String callId) {
        super(log, callId, DpEsAdminUrl.class);
    }

}
