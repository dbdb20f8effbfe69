/*
 * Reply handler for the patient feature status function. Its elements are DpPatientFeatureStatus
 * rather than the request type DpFeatureStatusOfPatients.
 */
package com.minetro.vitax.client.data.docportal;

import com.minetro.vitax.client.api.DocPortalComplexCustomFunctionReply;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DpFeatureStatusOfPatientsCfReply extends DocPortalComplexCustomFunctionReply<DpPatientFeatureStatus> {

    private static final Logger log = LoggerFactory.getLogger(DpFeatureStatusOfPatientsCfReply.class);

    public DpFeatureStatusOfPatientsCfReply(final String callId) {
        super(log, callId, DpPatientFeatureStatus.class);
    }
}
