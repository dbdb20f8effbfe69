/*
 * Reply wrapper for custom-function calls that return a DpEsBookingConfiguration. Unlike the
 * simpler replies, it extends the complex custom-function reply base, passing its own logger, the
 * call id and the entity class.
 */
package com.minetro.vitax.client.data.docportal;

import com.minetro.vitax.client.api.DocPortalComplexCustomFunctionReply;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DpEsBookingConfigurationCfReply extends DocPortalComplexCustomFunctionReply<DpEsBookingConfiguration> {

    private static final Logger log = LoggerFactory.getLogger(DpEsBookingConfigurationCfReply.class);

    public DpEsBookingConfigurationCfReply(String callId) {
        super(log, callId, DpEsBookingConfiguration.class);
    }
}
