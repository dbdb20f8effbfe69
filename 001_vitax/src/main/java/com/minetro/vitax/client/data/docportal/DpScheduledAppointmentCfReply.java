package com.minetro.vitax.client.data.docportal;

import com.minetro.vitax.client.api.DocPortalComplexCustomFunctionReply;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Replies the ScheduledAppointment Hostaction object for communication with Doc Portal UOS.
 * <br>
 */
public class DpScheduledAppointmentCfReply extends DocPortalComplexCustomFunctionReply<DpAppointment> {

    private static final Logger log = LoggerFactory.getLogger(DpScheduledAppointmentCfReply.class);

    /**
     * A complex custom function reply whose element type is DpAppointment, not
     * DpScheduledAppointment.
     */
    public DpScheduledAppointmentCfReply(final String callId) {
        super(log, callId, DpAppointment.class);
    }
    
}
