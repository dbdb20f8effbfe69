/*
 * Reply type for a LastModifiedAppointmentConfig custom-function call, producing
 * DpLastModifiedAppointmentConfig objects.
 */
package com.minetro.vitax.client.data.docportal;

import com.minetro.vitax.client.api.DocPortalCustomFunctionReply;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DpLastModifiedAppointmentConfigCfReply extends DocPortalCustomFunctionReply<DpLastModifiedAppointmentConfig> {
    private static final Logger log = LoggerFactory.getLogger(DpLastModifiedAppointmentConfigCfReply.class);

    /**
     * Hands the base its own logger, the call id and the entity class it should produce.
     */
    public DpLastModifiedAppointmentConfigCfReply(String callId) {
        super(log, callId, DpLastModifiedAppointmentConfig.class);
    }
}
