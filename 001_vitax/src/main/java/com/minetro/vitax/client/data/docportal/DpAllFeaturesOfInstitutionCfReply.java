/*
 * Reply holder for a custom-function call identified by callId, typed to
 * DpAllFeaturesOfInstitution. Unlike the other reply holders here, it extends
 * DocPortalComplexCustomFunctionReply.
 */
package com.minetro.vitax.client.data.docportal;

import com.minetro.vitax.client.api.DocPortalComplexCustomFunctionReply;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DpAllFeaturesOfInstitutionCfReply extends DocPortalComplexCustomFunctionReply<DpAllFeaturesOfInstitution> {

    private static final Logger log = LoggerFactory.getLogger(DpAllFeaturesOfInstitutionCfReply.class);

    public DpAllFeaturesOfInstitutionCfReply(final String callId) {
        super(log, callId, DpAllFeaturesOfInstitution.class);
    }
}
