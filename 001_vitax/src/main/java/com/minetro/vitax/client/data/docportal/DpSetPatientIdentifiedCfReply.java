package com.minetro.vitax.client.data.docportal;

import com.minetro.vitax.client.api.DocPortalCustomFunctionReply;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This is the reply to a custom function invocation with set_patient_identified.
 */
public class DpSetPatientIdentifiedCfReply extends DocPortalCustomFunctionReply<DpPatientIdentified> { 
  
  private final static Logger log = LoggerFactory.getLogger(DpSetPatientIdentifiedCfReply.class);
  
  /**
   * Instantiates a set_patient_identified reply.
   * 
   * @param callId the call id
   */
  public DpSetPatientIdentifiedCfReply(String callId) {
    // Passes this class's logger and DpPatientIdentified as the payload type to the generic reply
    // base class.
    super(log, callId, DpPatientIdentified.class);
  }
}
