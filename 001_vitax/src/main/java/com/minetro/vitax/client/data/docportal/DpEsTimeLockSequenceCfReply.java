/*
 * Reply handler for the time lock sequence custom function. It passes its logger, the call id and
 * DpEsTimeLockSequence as the element class to the complex reply base.
 */
package com.minetro.vitax.client.data.docportal;

import com.minetro.vitax.client.api.DocPortalComplexCustomFunctionReply;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DpEsTimeLockSequenceCfReply extends DocPortalComplexCustomFunctionReply<DpEsTimeLockSequence> {

    private static final Logger log = LoggerFactory.getLogger(DpEsTimeLockSequenceCfReply.class);

    public DpEsTimeLockSequenceCfReply(String callId) {
        super(log, callId, DpEsTimeLockSequence.class);
    }

}
