/*
 * Binds the institution network status custom-function reply to DpInstitutionNetworkStatus,
 * handing the generic base reply this logger, the call id and the entity class.
 */
package com.minetro.vitax.client.data.docportal;

import com.minetro.vitax.client.api.DocPortalCustomFunctionReply;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DpInstitutionNetworkStatusCfReply extends DocPortalCustomFunctionReply<DpInstitutionNetworkStatus> {

    private static final Logger log = LoggerFactory.getLogger(DpInstitutionNetworkStatusCfReply.class);

    public DpInstitutionNetworkStatusCfReply(String callId) {
        super(log, callId, DpInstitutionNetworkStatus.class);
    }

}
