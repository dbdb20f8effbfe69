/*
 * Reply handler for the institution feature status function. Unlike the complex replies, it uses
 * the plain reply base and is typed with DpFeatureStatusOfInstitution itself.
 */
package com.minetro.vitax.client.data.docportal;

import com.minetro.vitax.client.api.DocPortalCustomFunctionReply;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DpFeatureStatusOfInstitutionCfReply extends DocPortalCustomFunctionReply<DpFeatureStatusOfInstitution>  {

    private static final Logger log = LoggerFactory.getLogger(DpFeatureStatusOfInstitutionCfReply.class);

    public DpFeatureStatusOfInstitutionCfReply(final String callId) {
        super(log, callId, DpFeatureStatusOfInstitution.class);
    }
}
