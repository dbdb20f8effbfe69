/*
 * Reply holder for a custom-function call identified by callId. It passes its class logger, the
 * call id and DpAccountAuthorizationResponse as result type to DocPortalCustomFunctionReply.
 */
package com.minetro.vitax.client.data.docportal;

import com.minetro.vitax.client.api.DocPortalCustomFunctionReply;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DpAccountAuthorizationResponseCfReply extends DocPortalCustomFunctionReply<DpAccountAuthorizationResponse> {

    private static final Logger log = LoggerFactory.getLogger(DpAccountAuthorizationResponseCfReply.class);

    public DpAccountAuthorizationResponseCfReply(final String callId) {
        super(log, callId, DpAccountAuthorizationResponse.class);
    }
}
