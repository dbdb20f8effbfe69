package com.minetro.vitax.client.data.docportal;

import com.minetro.vitax.client.api.DocPortalCustomFunctionReply;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Custom function reply object for the set wait state for appointment request.
 */
public class DpSetWaitstateForAppointmentCfReply extends DocPortalCustomFunctionReply<DpSetWaitstateForAppointment> {
  
  private final static Logger log = LoggerFactory.getLogger(DpSetWaitstateForAppointmentCfReply.class);

  /**
   * Instantiates a new dp set wait state for appointment cf reply.
   * 
   * @param callId the call id
   */
  public DpSetWaitstateForAppointmentCfReply(String callId) {
    // Passes this class's logger and DpSetWaitstateForAppointment as the payload type to the
    // generic reply base class.
    super(log, callId, DpSetWaitstateForAppointment.class);
  }
}
