/*
 * Typed reply for a DocPortal custom function that returns a DpNetworkInfo; it hands its logger,
 * the call id and the entity class to the generic base.
 */
package com.minetro.vitax.client.data.docportal;

import com.minetro.vitax.client.api.DocPortalCustomFunctionReply;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DpNetworkInfoCfReply extends DocPortalCustomFunctionReply<DpNetworkInfo>
{
    private static final Logger log = LoggerFactory.getLogger(DpNetworkInfoCfReply.class);

    public DpNetworkInfoCfReply(final String callId)
    {
        super(log, callId, DpNetworkInfo.class);
    }
}
