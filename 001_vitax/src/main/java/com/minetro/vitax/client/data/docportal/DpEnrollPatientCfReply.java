/*
 * Reply for the enroll-patient custom function, typed to DpJoinNetworkPatient and handing its
 * logger and call id to the generic base.
 */
package com.minetro.vitax.client.data.docportal;

import com.minetro.vitax.client.api.DocPortalCustomFunctionReply;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DpEnrollPatientCfReply extends DocPortalCustomFunctionReply<DpJoinNetworkPatient> {
    private static final Logger log = LoggerFactory.getLogger(DpEnrollPatientCfReply.class);

    public DpEnrollPatientCfReply(String callId) {
        super(log, callId, DpJoinNetworkPatient.class);
    }
}
