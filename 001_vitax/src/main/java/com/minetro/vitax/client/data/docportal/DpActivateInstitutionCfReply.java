/*
 * Reply holder for a custom-function call identified by callId. It passes its logger, the call id
 * and DpActivateInstitution as result type to DocPortalCustomFunctionReply.
 */
package com.minetro.vitax.client.data.docportal;

import com.minetro.vitax.client.api.DocPortalCustomFunctionReply;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DpActivateInstitutionCfReply extends DocPortalCustomFunctionReply<DpActivateInstitution> {

    private static final Logger log = LoggerFactory.getLogger(DpActivateInstitutionCfReply.class);

    public DpActivateInstitutionCfReply(final String callId) {
        super(log, callId, DpActivateInstitution.class);
    }
}
