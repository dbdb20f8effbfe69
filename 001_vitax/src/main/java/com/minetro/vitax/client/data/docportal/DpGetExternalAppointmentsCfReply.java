/*
 * Typed reply for the external-appointments custom function: it passes its logger, the call id and
 * DpGetExternalAppointments as the result type to the reply base class.
 */
package com.minetro.vitax.client.data.docportal;

import com.minetro.vitax.client.api.DocPortalCustomFunctionReply;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DpGetExternalAppointmentsCfReply extends DocPortalCustomFunctionReply<DpGetExternalAppointments> {

  private static final Logger log = LoggerFactory.getLogger(DpGetExternalAppointmentsCfReply.class);

  public DpGetExternalAppointmentsCfReply(String callId) {
    super(log, callId, DpGetExternalAppointments.class);
  }

}
