/*
 * Typed reply for the finished-process custom function: it passes its logger, the call id and
 * DpFinishedProcess as the result type to the reply base class.
 */
package com.minetro.vitax.client.data.docportal;

import com.minetro.vitax.client.api.DocPortalCustomFunctionReply;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DpFinishedProcessCfReply extends DocPortalCustomFunctionReply<DpFinishedProcess> {

  private static final Logger log = LoggerFactory.getLogger(DpFinishedProcessCfReply.class);

  public DpFinishedProcessCfReply(String callId) {
    super(log, callId, DpFinishedProcess.class);
  }

}
