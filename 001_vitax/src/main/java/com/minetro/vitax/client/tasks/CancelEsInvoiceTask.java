/*
 * Cancels an invoice identified by its external number, provided both the institution and the
 * patient have joined the invoice feature for the given net. Progress is written to an
 * InvoiceRecordingHandler. The constructor sets dispatch/in progress, and execute fills in the
 * identifiers and marks the recording checked. It then records sent/OK after cancelling, or
 * sent/CANCELLED when no invoice with that number exists. Any exception is recorded as an error
 * and rethrown, and the recording is stored to the database in every outcome.
 */
package com.minetro.vitax.client.tasks;

import com.jalmenex.life.client.InvoiceService;
import com.minetro.vitax.client.InstitutionFeatureService;
import com.minetro.vitax.client.OfficeModel;
import com.minetro.vitax.client.api.ClientAPI;
import com.minetro.vitax.client.data.ContractEsFeatureType;
import com.minetro.vitax.client.data.FeatureStatusType;
import com.minetro.vitax.client.data.InvoiceRecordingHandler;
import com.minetro.vitax.client.data.PatientFeatureStatus;
import com.minetro.vitax.client.data.ProcessingStateType;
import com.minetro.vitax.client.data.Recording;
import com.minetro.vitax.client.ws.api.data.ClientErrorType;
import com.minetro.vitax.client.ws.api.data.ClientException;
import com.minetro.vitax.util.StringTools;

import java.util.Collections;
import java.util.UUID;

import org.jdesktop.application.Application;
import org.jdesktop.application.ResourceMap;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Task to capture cancel invoice.
 *
 */
public class CancelEsInvoiceTask extends EsInvoiceTask {

    /** Slf4j logger. */
    private static final Logger log = LoggerFactory.getLogger(CancelEsInvoiceTask.class);
    private static final long serialVersionUID = -7110752610452153971L;

    /**
     * Task to capture cancel invoice.
     *
     * @param vxInstitutionUid
     * @param vxPatientUid
     * @param netId
     * @param invoiceNumber
     */
    public CancelEsInvoiceTask(UUID vxInstitutionUid, UUID vxPatientUid, String invoiceNumber, String netId, InvoiceRecordingHandler recording) {
        // The constructor takes invoiceNumber before netId but passes them to the superclass as
        // netId, then invoiceNumber.
        super(TaskType.CANCEL_ESINVOICE, vxInstitutionUid, vxPatientUid, netId, invoiceNumber, recording);
        // The recording state is set at construction, before execute runs.
        getRecording().update(ProcessingStateType.DISPATCH, Recording.WorkingState.INPROGRESS);
    }

    @Override
    public void execute() throws Exception {
        try {
            // Identifiers are set before any check, so a failed run is also stored with its
            // institution, patient and invoice number.
            getRecording().set(getRecording().getInvoiceRecording().getUid(), getInstitutionUid().toString(), getVxPatientUid().toString(), getInvoiceNumber());
            getRecording().update(ProcessingStateType.CHECKED, Recording.WorkingState.INPROGRESS);

            // The institution's join status is checked first; the patient lookup happens only when
            // the institution has joined.
            if (InstitutionFeatureService.isFeatureStatusOfInstitutionJoined(getInstitutionUid(), getNetId(), ContractEsFeatureType.ESINVOICE.getId())) {
                PatientFeatureStatus patientFeatureStatus = ClientAPI.getFeatureStatusOfPatient(getInstitutionUid(), getVxPatientUid().toString(), getNetId(),
                        ContractEsFeatureType.ESINVOICE.getId());
                // A null patient status is treated the same as not joined.
                if (patientFeatureStatus != null && FeatureStatusType.JOINED.equals(patientFeatureStatus.getStatusType())) {
                    InvoiceService service = OfficeModel.getInstance(getInstitutionUid(), false).getInvoiceService();
                    ResourceMap resMap = Application.getInstance().getContext().getResourceMap(this.getClass());
                    // A missing invoice is recorded as CANCELLED and is not thrown as an error.
                    if (service.findInvoiceByExternalId(getInvoiceNumber()) != null) {
                        service.cancelInvoiceByExternalIds(Collections.singletonList(getInvoiceNumber()));
                        String msg = StringTools.formatMessage(resMap.getString("cancelationSent.text"), new Object[]{getInvoiceNumber()});
                        getRecording().info(log, msg, ProcessingStateType.SENT, Recording.WorkingState.OK);
                    } else {
                        String msg = StringTools.formatMessage(resMap.getString("invoiceNotExists.text"), new Object[]{getInvoiceNumber()});
                        getRecording().info(log, msg, ProcessingStateType.SENT, Recording.WorkingState.CANCELLED);
                    }

                } else {
                    throw new ClientException(ClientErrorType.PATIENT_NOT_JOINED, getVxPatientUid().toString());
                }
            } else {
                throw new ClientException(ClientErrorType.INSTITUTION_NOT_JOINED, getInstitutionUid().toString());
            }
        } catch (Exception exn) {
            // The two join-check ClientExceptions also land here, so they are recorded as errors
            // before propagating.
            getRecording().error(exn, log, exn.getLocalizedMessage());
            throw exn;
        } finally {
            // Runs after success and failure alike, so each run persists the recording's final
            // state.
            getRecording().store2Database();
        }
    }
}
