/*
 * Reply for a custom function call that returns DpPatientEnrollment entities; it passes its own
 * logger, the call id and the entity class to the shared base.
 */
package com.minetro.vitax.client.data.docportal;

import com.minetro.vitax.client.api.DocPortalCustomFunctionReply;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DpPatientEnrollmentCfReply extends DocPortalCustomFunctionReply<DpPatientEnrollment> {

    private static final Logger log = LoggerFactory.getLogger(DpPatientEnrollmentCfReply.class);

    public DpPatientEnrollmentCfReply(String callId) {
        super(log, callId, DpPatientEnrollment.class);
    }
}
