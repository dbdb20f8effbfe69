/*
 * Reply holder for a custom-function call identified by callId. It passes its logger, the call id
 * and DpAppUrl as result type to the superclass.
 */
package com.minetro.vitax.client.data.docportal;

import com.minetro.vitax.client.api.DocPortalCustomFunctionReply;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DpAppUrlCfReply extends DocPortalCustomFunctionReply<DpAppUrl> {

    private static final Logger log = LoggerFactory.getLogger(DpAppUrlCfReply.class);

    public DpAppUrlCfReply(final String callId) {
        super(log, callId, DpAppUrl.class);
    }
}
