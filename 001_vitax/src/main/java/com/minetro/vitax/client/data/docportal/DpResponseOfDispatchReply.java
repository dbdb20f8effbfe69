package com.minetro.vitax.client.data.docportal;

import com.minetro.vitax.client.api.HostActionResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Replies the ResponseOfDispatch Hostaction object for communication with Doc Portal UOS.
 * <br>
 */
public class DpResponseOfDispatchReply extends HostActionResponse<DpResponseOfDispatch> {

    private static final Logger log = LoggerFactory.getLogger(DpResponseOfDispatchReply.class);

    /**
     * Ties the reply to a call id, with DpResponseOfDispatch as its payload type, logging through
     * this class.
     */
    public DpResponseOfDispatchReply(String callId) {
        super(log, callId, DpResponseOfDispatch.class);
    }
}
