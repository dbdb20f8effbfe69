/*
 * Reply for a custom function call that returns DpPatientNetworkStatus entities; it passes its own
 * logger, the call id and the entity class to the shared base.
 */
package com.minetro.vitax.client.data.docportal;

import com.minetro.vitax.client.api.DocPortalCustomFunctionReply;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DpPatientNetworkStatusCfReply extends DocPortalCustomFunctionReply<DpPatientNetworkStatus> {

    private static final Logger log = LoggerFactory.getLogger(DpPatientNetworkStatusCfReply.class);

    public DpPatientNetworkStatusCfReply(String callId) {
        super(log, callId, DpPatientNetworkStatus.class);
    }
}
