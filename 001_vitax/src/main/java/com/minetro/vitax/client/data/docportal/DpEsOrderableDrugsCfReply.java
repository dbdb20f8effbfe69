/*
 * Reply handler for the orderable-drugs custom function. It hands its logger, the call id and
 * DpPatientFileMedicationRecord to the complex reply base, so its elements are medication records
 * rather than DpEsOrderableDrugs.
 */
package com.minetro.vitax.client.data.docportal;

import com.minetro.vitax.client.api.DocPortalComplexCustomFunctionReply;
import com.minetro.vitax.client.data.docportal.medical.DpPatientFileMedicationRecord;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DpEsOrderableDrugsCfReply extends DocPortalComplexCustomFunctionReply<DpPatientFileMedicationRecord> {

    private static final Logger log = LoggerFactory.getLogger(DpEsOrderableDrugsCfReply.class);

    public DpEsOrderableDrugsCfReply(final String callId) {
        super(log, callId, DpPatientFileMedicationRecord.class);
    }

}
