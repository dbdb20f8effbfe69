/*
 * Binds the provider network-join custom-function reply to DpJoinNetworkHcp by passing this
 * logger, the call id and that entity class to the base reply.
 */
package com.minetro.vitax.client.data.docportal;

import com.minetro.vitax.client.api.DocPortalCustomFunctionReply;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DpJoinNetworkHcpCfReply extends DocPortalCustomFunctionReply<DpJoinNetworkHcp> {

    private static final Logger log = LoggerFactory.getLogger(DpJoinNetworkHcpCfReply.class);

    public DpJoinNetworkHcpCfReply(String callId) {
        super(log, callId, DpJoinNetworkHcp.class);
    }
    
}
