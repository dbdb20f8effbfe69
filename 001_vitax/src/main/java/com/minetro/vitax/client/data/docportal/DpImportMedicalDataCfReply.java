/*
 * Binds the ImportMedicalData reply to the complex base reply. Its element type is the per-author
 * DpForeignMedicalContent, not DpImportMedicalData itself.
 */
package com.minetro.vitax.client.data.docportal;

import com.minetro.vitax.client.api.DocPortalComplexCustomFunctionReply;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DpImportMedicalDataCfReply extends DocPortalComplexCustomFunctionReply<DpForeignMedicalContent> {

    private static final Logger log = LoggerFactory.getLogger(DpImportMedicalDataCfReply.class);

    public DpImportMedicalDataCfReply(String callId) {
        super(log, callId, DpForeignMedicalContent.class);
    }
    
}
