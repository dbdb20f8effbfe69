package com.minetro.vitax.client.data.docportal;

import com.minetro.vitax.client.api.DocPortalComplexCustomFunctionReply;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Typed reply for the get-physicians custom function: it passes its logger, the call id and
 * DpGetPhysicians as the result type to the complex reply base class.
 */
public class DpGetPhysiciansCfReply extends DocPortalComplexCustomFunctionReply<DpGetPhysicians> {

  private static final Logger log = LoggerFactory.getLogger(DpGetPhysiciansCfReply.class);

  public DpGetPhysiciansCfReply(String callId) {
    super(log, callId, DpGetPhysicians.class);
  }

}
