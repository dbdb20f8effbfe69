package com.minetro.vitax.client.data.docportal;

import com.minetro.vitax.client.api.DocPortalComplexCustomFunctionReply;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * <p>Specifies a result of custom function generating a number of {@link DpEsFindings} objects.
 */
public class DpEsFindingsCfReply extends DocPortalComplexCustomFunctionReply<DpEsFindings> {

    private static final Logger log = LoggerFactory.getLogger(DpEsFindingsCfReply.class);

    /**
     * Passes DpEsFindings.class because the generic type is erased at runtime, and the base reply
     * needs the element type.
     */
    public DpEsFindingsCfReply(String callId) {
        super(log, callId, DpEsFindings.class);
    }

}
