/*
 * Extends the ad hoc upload with a feedback step. After dispatch, confirmDispatch reports the
 * outcome to the host given at construction, tagged with the call reference and sent together with
 * the patient, network id and record data. No feedback is sent unless both a host and a call
 * reference are present. The read-only flag is applied through the inherited setter.
 */
package com.minetro.vitax.client.tasks;

import com.minetro.vitax.client.data.DssProject;
import com.minetro.vitax.client.data.Patient;
import com.minetro.vitax.client.data.TransmissionUnit;
import com.minetro.vitax.client.data.docportal.handler.DpConfirmDispatchOfUploadMedicalData;
import com.minetro.vitax.client.medical.api.MdmRecordData;
import com.minetro.vitax.client.ws.api.data.ClientErrorType;
import com.minetro.vitax.client.ws.api.data.ClientException;

import java.util.UUID;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AdHocMdoUploadTaskWithFeedback extends AdHocMdoUploadTask {

    private static final long serialVersionUID = -5737278724755943603L;

    private final Logger log = LoggerFactory.getLogger(AdHocMdoUploadTaskWithFeedback.class);

    /**
     * Target of the dispatch confirmation. Together with callReference, it must be non-empty for
     * confirmDispatch to send anything.
     */
    private final String host;

    private final String callReference;

    public AdHocMdoUploadTaskWithFeedback(DssProject network,
                                          UUID vxInstitutionUid,
                                          MdmRecordData mdmRecordData,
                                          Patient patient,
                                          boolean isInPatient,
                                          boolean allowUnsignedUpload,
                                          boolean skipNotification,
                                          TransmissionUnit transmissionUnit,
                                          String host,
                                          String callReference,
                                          boolean readOnly,
                                          String aisToken) {
        super(network,
                vxInstitutionUid,
                mdmRecordData,
                patient,
                isInPatient,
                allowUnsignedUpload,
                skipNotification,
                transmissionUnit,
                aisToken);
        this.host = host;
        this.callReference = callReference;
        this.setReadOnly(readOnly);
    }

    @Override
    public void confirmDispatch(ClientErrorType dispatchErrorCode, String dispatchErrorMsg) {
        // Null and empty strings both count as missing. If either value is absent, the
        // confirmation becomes a trace log and nothing more.
        if (!StringUtils.isNotEmpty(host) || !StringUtils.isNotEmpty(callReference)) {
            log.trace("Ignore feedback of uploadMdos because of missing host or missing callReference.");
            return;
        }

        try {
            // The dispatch error type and message are passed to the confirmation unchanged, next
            // to the institution, patient, network id and record data.
            DpConfirmDispatchOfUploadMedicalData.confirm(
                    getVxInstitutionUid(),
                    getPatient(),
                    getNetwork().getNetId(),
                    getMdmRecordData(),
                    host,
                    callReference,
                    dispatchErrorCode,
                    dispatchErrorMsg);
        } catch (ClientException e) {
            // A failed confirmation is only logged; the exception does not reach the caller.
            log.error("Error confirming dispatch!", e);
        }
    }

}
