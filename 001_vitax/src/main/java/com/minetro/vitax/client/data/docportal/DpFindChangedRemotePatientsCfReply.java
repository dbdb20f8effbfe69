/*
 * Typed reply for the find-changed-remote-patients custom function: it hands its logger, the call
 * id and DpRemotePatients as the result type to the complex reply base class.
 */
package com.minetro.vitax.client.data.docportal;

import com.minetro.vitax.client.api.DocPortalComplexCustomFunctionReply;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DpFindChangedRemotePatientsCfReply
    extends
    DocPortalComplexCustomFunctionReply<DpRemotePatients> {

  private static final Logger log = LoggerFactory
      .getLogger(DpFindChangedRemotePatientsCfReply.class);

  public DpFindChangedRemotePatientsCfReply(String callId) {
    super(log, callId, DpRemotePatients.class);
  }

}
