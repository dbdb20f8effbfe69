package com.minetro.vitax.client.data.docportal;

import com.minetro.vitax.client.api.DocPortalCustomFunctionReply;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This is the reply to a custom function invocation with speed test.
 */
public class DpSpeedTestCfReply extends DocPortalCustomFunctionReply<DpSpeedTest> {

  private static final Logger log = LoggerFactory.getLogger(DpSpeedTestCfReply.class);

  /**
   * Instantiates a new speed test reply object.
   * 
   * @param callId the call id
   */
  public DpSpeedTestCfReply(String callId) {
    // Hands the logger and DpSpeedTest as the payload type to the generic reply base class.
    super(log, callId, DpSpeedTest.class);
  }

}
