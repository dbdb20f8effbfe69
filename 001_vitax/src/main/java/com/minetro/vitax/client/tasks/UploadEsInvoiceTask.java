package com.minetro.vitax.client.tasks;

import com.jalmenex.life.client.data.invoice.Invoice;
import com.minetro.vitax.client.api.ClientAPI;
import com.minetro.vitax.client.data.InvoiceRecordingHandler;
import com.minetro.vitax.client.data.Patient;
import com.minetro.vitax.util.StringTools;

import java.util.UUID;

import org.jdesktop.application.Application;
import org.jdesktop.application.ResourceMap;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The {@link UploadEsInvoiceTask} executes an e-invoice upload.
 */
public class UploadEsInvoiceTask extends EsInvoiceTask {

    /** Instance logger. */
    private static final Logger log = LoggerFactory.getLogger(UploadEsInvoiceTask.class);

    /** Serial number for storing this object. */
    private static final long serialVersionUID = 4869896535784285471L;

    /** {@link Invoice} object to upload. */
    private final Invoice invoice;

    /** CGM life client patient entity. */
    private Patient patient = null;

    //-- CONSTRUCTORS --------------------------------------------------------------------------------------------------

    /**
     * Creates a new instance.
     *
     * @param vxInstitutionUid
     *      Identify our institution
     * @param vxPatientUid
     *      Identify the patient
     * @param netId
     *      Receiver id
     * @param invoice
     *      CgmLifeAPI Invoice
     * @param recording
     *      recording handler instance
     */
    public UploadEsInvoiceTask(final UUID vxInstitutionUid, final UUID vxPatientUid,
                               final String netId, final Invoice invoice, final InvoiceRecordingHandler recording) {
        // invoice must not be null; its number is passed up as the task's reference.
        super(TaskType.UPLOAD_ESINVOICE, vxInstitutionUid, vxPatientUid, netId, invoice.getInvoiceNumber(), recording);
        this.invoice = invoice;

        // try to get the patient from data base
        try {
            // A failed patient lookup does not stop construction. It is only noted as a warning on
            // the recording, and patient stays null.
            this.patient = ClientAPI.getPatient(vxInstitutionUid, vxPatientUid);
        } catch (final Exception exn) {
            final ResourceMap resMap = Application.getInstance().getContext().getResourceMap(this.getClass());
            final String msg =
                    StringTools.formatMessage(resMap.getString("patientError.text"), new Object[]{vxPatientUid});
            recording.warn(exn, log, msg);
        }
    }

    //-- PUBLIC SECTION ------------------------------------------------------------------------------------------------

    @Override
    public void execute() throws Exception {
        // Each run builds a new executer with its own recording handler for the same recording
        // UID. This task's patient field is not used by the upload.
        new UploadEsInvoiceExecuter(this.getInstitutionUid(), this.getVxPatientUid(), this.getNetId(), this.getInvoice(),
                this.getRecording().getInvoiceRecording().getUid()).start();
    }

    //---------------------------------------------------------------------------------------------------------------------------- instance getter

    /**
     * Get the invoice object.
     *
     * @return
     *      invoice object
     */
    public Invoice getInvoice() {
        return this.invoice;
    }

    /**
     * Gets patient from data base or null.
     *
     * @return
     *      {@link Patient} instance or null
     */
    public Patient getPatient() {
        return this.patient;
    }

    /**
     * Sets the patient to use.
     *
     * @param patient
     *      {@link Patient} instance to use. Could be null.
     */
    public void setPatient(final Patient patient) {
        this.patient = patient;
    }

    //-- PRIVATE SECTION -----------------------------------------------------------------------------------------------
}
