/*
 * Ties the network status custom-function reply to DpHcpNetworkStatus by passing this logger, the
 * call id and that entity class to the generic base reply.
 */
package com.minetro.vitax.client.data.docportal;

import com.minetro.vitax.client.api.DocPortalCustomFunctionReply;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DpHcpNetworkStatusCfReply extends DocPortalCustomFunctionReply<DpHcpNetworkStatus> {

    private static final Logger log = LoggerFactory.getLogger(DpHcpNetworkStatusCfReply.class);

    public DpHcpNetworkStatusCfReply(String callId) {
        super(log, callId, DpHcpNetworkStatus.class);
    }

}
