package com.minetro.vitax.client.tasks;

import com.jalmenex.life.client.data.invoice.Invoice;
import com.minetro.vitax.client.OfficeModel;
import com.minetro.vitax.client.data.InvoiceRecordingHandler;
import com.minetro.vitax.client.data.ProcessingStateType;
import com.minetro.vitax.client.data.Recording;
import com.minetro.vitax.client.data.docportal.handler.DpCube;
import com.minetro.vitax.client.ws.api.data.ClientErrorType;
import com.minetro.vitax.client.ws.api.data.ClientException;
import com.minetro.vitax.util.StringTools;

import java.io.Serializable;
import java.util.UUID;

import org.jdesktop.application.Application;
import org.jdesktop.application.ResourceMap;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The {@link UploadEsInvoiceExecuter} executes an ES invoice upload.
 */
public class UploadEsInvoiceExecuter implements Serializable {

    /** Instance logger. */
    private static final Logger log = LoggerFactory.getLogger(UploadEsInvoiceExecuter.class);

    /**
     * Resolved once, at construction, for this class's resource bundle.
     */
    private transient ResourceMap resMap = Application.getInstance().getContext().getResourceMap(this.getClass());

    /** Serial number for storing this object. */
    private static final long serialVersionUID = -8188262764155785571L;

    /** Our clinic identifier. */
    private final UUID vxInstitutionUid;

    /** CGM patient UID. */
    private final UUID vxPatientUid;

    /** Invoice recipient net:ID. */
    private final String netId;

    /** {@link Invoice} object to upload. */
    private final Invoice invoice;

    /** {@link Recording} object that collects all task messages. */
    private transient InvoiceRecordingHandler recording;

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
     * @param recordingUid
     *      UID of the recording
     */
    public UploadEsInvoiceExecuter(final UUID vxInstitutionUid, final UUID vxPatientUid,
                                final String netId, final Invoice invoice, final String recordingUid) {
        // vxInstitutionUid, vxPatientUid and invoice must not be null, since the recording setup
        // below dereferences all three.
        this.vxInstitutionUid = vxInstitutionUid;
        this.vxPatientUid = vxPatientUid;
        this.netId = netId;
        this.invoice = invoice;

        // create protocol recording
        this.recording = new InvoiceRecordingHandler();
        // A new handler is created and bound to the given recording UID, so entries go to that
        // existing recording.
        this.recording.set(recordingUid, vxInstitutionUid.toString(), vxPatientUid.toString(), invoice.getInvoiceNumber());
        this.recording.update(ProcessingStateType.DISPATCH, Recording.WorkingState.INPROGRESS);
    }

    //-- PUBLIC SECTION ------------------------------------------------------------------------------------------------

    /**
     * Start upload.
     *
     * @throws Exception
     *      If any error occur
     */
    public void start() throws Exception {
        try {
            String msg = StringTools.formatMessage(this.resMap.getString("startUpload.text"),
                    new Object[]{
                            this.getVxInstitutionUid(),
                            this.getVxPatientUid(),
                            this.getInvoice().getInvoiceNumber()
                    });

            Invoice storedInvoice = null;
            try {
                // The state is set again on each start, so a repeated start reopens the recording
                // as in progress.
                this.recording.update(ProcessingStateType.DISPATCH, Recording.WorkingState.INPROGRESS);

                final OfficeModel office = OfficeModel.getInstance(this.getVxInstitutionUid(), false);
                // An invoice number already present as an external id is rejected. The catch below
                // records this as a failed upload and rethrows DUPLICATE_INVOICE.
                if (null != office.getInvoiceService().findInvoiceByExternalId(this.getInvoice().getInvoiceNumber())) {
                    throw new ClientException(ClientErrorType.DUPLICATE_INVOICE, this.getInvoice().getInvoiceNumber());
                }

                // write a progress journey message
                this.recording.info(log, msg, ProcessingStateType.SENT, Recording.WorkingState.INPROGRESS);

                // uploading e-invoice
                storedInvoice = office.getInvoiceService().uploadInvoice(this.getInvoice(), null, null, null, null);

                // The sent counter only grows once uploadInvoice has returned. A failed upload is
                // not counted.
                DpCube.increase(this.getVxInstitutionUid(), null, "LIFE-CLIENT.EINVOICE.SENT", null);
            } catch (final Exception exn) {
                msg = StringTools.formatMessage(this.resMap.getString("uploadFailed.text"),
                        new Object[]{
                                this.getVxInstitutionUid(),
                                this.getVxPatientUid(),
                                this.getInvoice().getInvoiceNumber()
                        });
                this.recording.error(exn, log, msg); // message plus stack trace
                throw exn;
            }

            // write a success message for the uploaded invoice
            msg = StringTools.formatMessage(this.resMap.getString("invoiceUploaded.text"),
                    new Object[]{
                            this.getInvoice().getInvoiceNumber()
                    });
            // If the service returns no stored invoice, the receipt entry falls back to the
            // invoice that was sent.
            if (null != storedInvoice) {
                this.recording.info(storedInvoice, msg, ProcessingStateType.RECEIPTED, Recording.WorkingState.OK);
            } else {
                this.recording.info(this.getInvoice(), msg, ProcessingStateType.RECEIPTED, Recording.WorkingState.OK);
            }
        } finally {
            // store recording in data base independent from upload status
            if (null != this.recording) {
                // Runs on success and on failure, so the recording is saved even while an
                // exception is propagating.
                this.recording.store2Database();
            }
        }
    }

    //---------------------------------------------------------------------------------------------------------------------------- instance getter

    /**
     * Get the our clinic identifier.
     *
     * @return
     *      UUID of our clinic
     */
    public UUID getVxInstitutionUid() {
        return this.vxInstitutionUid;
    }

    /**
     * Get the patient identifier.
     *
     * @return
     *      UUID of patient
     */
    public UUID getVxPatientUid() {
        return this.vxPatientUid;
    }

    /**
     * Get the receiver net:ID.
     *
     * @return
     *      net:ID
     */
    public String getNetId() {
        return this.netId;
    }

    /**
     * Get the invoice object.
     *
     * @return
     *      invoice object
     */
    public Invoice getInvoice() {
        return this.invoice;
    }

    //-- PRIVATE SECTION -----------------------------------------------------------------------------------------------
}
