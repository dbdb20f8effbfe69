package com.minetro.vitax.client.api;
import com.jalmenex.life.client.data.invoice.Invoice;
import com.jalmenex.life.client.data.participant.MatchingRequest;
import com.jalmenex.life.common.dto.Severity;
import com.jalmenex.life.contract.dto.ActivationState;
import com.minetro.vitax.client.ContractUtil;
import com.minetro.vitax.client.InstitutionFeatureService;
import com.minetro.vitax.client.OfficeModel;
import com.minetro.vitax.client.RemotePatientUtil;
import com.minetro.vitax.client.VxClient;
import com.minetro.vitax.client.cdpCloud.CdpAdapter;
import com.minetro.vitax.client.data.BackgroundTask;
import com.minetro.vitax.client.data.ContractEsFeatureType;
import com.minetro.vitax.client.data.FeatureStatusType;
import com.minetro.vitax.client.data.InvoiceRecordingHandler;
import com.minetro.vitax.client.data.PatientFeatureStatus;
import com.minetro.vitax.client.data.ProcessingStateType;
import com.minetro.vitax.client.data.Recording;
import com.minetro.vitax.client.data.docportal.DpRemotePatient;
import com.minetro.vitax.client.data.platform.ClientErrorOnServer;
import com.minetro.vitax.client.db.BackgroundTaskDao;
import com.minetro.vitax.client.db.Database;
import com.minetro.vitax.client.tasks.CancelEsInvoiceTask;
import com.minetro.vitax.client.tasks.ChangePracticeFlagTask;
import com.minetro.vitax.client.tasks.DeleteAdHocMdosTask;
import com.minetro.vitax.client.tasks.DeleteEsFindingsTask;
import com.minetro.vitax.client.tasks.DeleteMedicalDataTask;
import com.minetro.vitax.client.tasks.EsInvoiceTask;
import com.minetro.vitax.client.tasks.TaskActionType;
import com.minetro.vitax.client.tasks.TaskType;
import com.minetro.vitax.client.tasks.UpdateMatchingRequestTask;
import com.minetro.vitax.client.tasks.UpdateRemotePatientTask;
import com.minetro.vitax.client.tasks.UploadEsInvoiceExecuter;
import com.minetro.vitax.client.tasks.UploadEsInvoiceTask;
import com.minetro.vitax.client.ui.germany.invoice.InvoiceDispatchHistoryDialog;
import com.minetro.vitax.client.ws.api.data.ClientErrorType;
import com.minetro.vitax.client.ws.api.data.ClientException;
import com.minetro.vitax.client.ws.api.data.ClientRuntimeException;
import com.minetro.vitax.client.ws.api.data.HcpNetworkStatusType;
import com.minetro.vitax.client.ws.api.data.PatientNetworkStatus;
import com.minetro.vitax.client.ws.api.data.PatientNetworkStatusType;
import com.minetro.vitax.event.ProgressListener;
import com.minetro.vitax.exceptions.runtime.BadArgumentException;
import com.minetro.vitax.gui.ProgressDialog;
import com.minetro.vitax.information.api.NetworkType;
import com.minetro.vitax.util.AbstractLongCallable;
import com.minetro.vitax.util.ProcessTools;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.List;
import java.util.UUID;

import javax.persistence.NonUniqueResultException;
import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.jdesktop.application.Application;
import org.jdesktop.application.ResourceMap;
import org.joda.time.DateTime;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Public entry points for e-invoices, documentation-portal data, matching requests and remote
 * patients, keyed by institution UID. Most changes are queued as background tasks rather than done
 * inline.
 */
public class ClientAPI {

    private static final Logger log = LoggerFactory.getLogger(ClientAPI.class);

    private final String primaryHcpSystem;

    /**
     * Resolved when the class loads, so the application context must already be available before
     * this class is first used.
     */
    private static final ResourceMap resMap = Application.getInstance().getContext().getResourceMap(ClientAPI.class);

    // ##########################################################################################
    // ###################### Methods for entities of documentation portal ######################
    // ##########################################################################################

    public void deleteEsFindings(final UUID institutionUid, UUID patientUid, List<String> dataRecordIds, Calendar from, Calendar until) {
        // The ESERVICES net ID is fixed here, whatever net the findings came from.
        performLocalBackgroundTask(institutionUid, new DeleteEsFindingsTask(institutionUid,
                patientUid, NetworkType.ESERVICES.getNetId(), dataRecordIds, from, until));
    }

    public void deleteMedicalDataTask(final UUID institutionUid, UUID patientUid, String patientAisId,
                                      List<String> dataRecordIds, Calendar from, Calendar until) {
        // Both deletions can be queued in one call. With a null patientUid and an empty
        // patientAisId, nothing is queued and no error is raised.
        if (patientUid != null) {
            performLocalBackgroundTask(institutionUid, new DeleteMedicalDataTask(institutionUid,
                    patientUid, NetworkType.ESERVICES.getNetId(), dataRecordIds, from, until));
        }
        if (StringUtils.isNotEmpty(patientAisId)) {
            performLocalBackgroundTask(institutionUid, new DeleteAdHocMdosTask(institutionUid, patientAisId, dataRecordIds, from, until));
        }
    }

    private static void illegalHcpNetworkStatusException(String hcpUid, HcpNetworkStatusType status) throws ClientException {
        // Only these three statuses throw. Any other status, including null, passes silently.
        if (HcpNetworkStatusType.ENDED.equals(status)) {
            throw new ClientException(ClientErrorType.ACCOUNT_DELETED, hcpUid);
        }
        if (HcpNetworkStatusType.INVALID.equals(status)) {
            throw new ClientException(ClientErrorType.ACCOUNT_INVALID, hcpUid);
        }
        if (HcpNetworkStatusType.DEACTIVATED.equals(status)) {
            throw new ClientException(ClientErrorType.ACCOUNT_INACTIVE, hcpUid);
        }
    }

    /**
     * Same mapping as for HCP accounts, applied to patient network status.
     */
    private void illegalPatientNetworkStatusException(String patientUid, PatientNetworkStatusType status) throws ClientException {
        if (PatientNetworkStatusType.ENDED.equals(status)) {
            throw new ClientException(ClientErrorType.ACCOUNT_DELETED, patientUid);
        }
        if (PatientNetworkStatusType.INVALID.equals(status)) {
            throw new ClientException(ClientErrorType.ACCOUNT_INVALID, patientUid);
        }
        if (PatientNetworkStatusType.DEACTIVATED.equals(status)) {
            throw new ClientException(ClientErrorType.ACCOUNT_INACTIVE, patientUid);
        }
    }

    /**
     * ActivationState.INACTIVE maps to ACCOUNT_INACTIVE. This variant throws an unchecked
     * exception.
     */
    private static void illegalPatientStatusException(String patientUid, ActivationState status) throws ClientRuntimeException {
        if (status == ActivationState.ENDED) {
            throw new ClientRuntimeException(ClientErrorType.ACCOUNT_DELETED, patientUid);
        }
        if (status == ActivationState.INVALID) {
            throw new ClientRuntimeException(ClientErrorType.ACCOUNT_INVALID, patientUid);
        }
        if (status == ActivationState.INACTIVE) {
            throw new ClientRuntimeException(ClientErrorType.ACCOUNT_INACTIVE, patientUid);
        }
    }

    // ##################
    // ##### E-INVOICE
    // ##################

    /**
     * Uploads the e-invoice, either synchronously or via a central background task.
     * @throws ClientException
     */
    public void uploadInvoice(final UUID vxInstitutionUid, final UUID vxPatientUid, final String netId,
                              final Invoice invoice, final InvoiceRecordingHandler recording,
                              boolean synchronously) throws Exception {
        // The checks run in this order, so a caller sees the first failing reason: institution,
        // then joined, then identified, then write access.
        if (!InstitutionFeatureService.isFeatureStatusOfInstitutionJoined(vxInstitutionUid, netId, ContractEsFeatureType.ESINVOICE.getId())) {
            throw new ClientException(ClientErrorType.INSTITUTION_NOT_JOINED, vxInstitutionUid.toString());
        }
        boolean patientIsJoined = false;
        // A Boolean because getIsIdentified may yield null. Boolean.TRUE.equals treats null as not
        // identified.
        Boolean patientIsIdentified = Boolean.FALSE;
        boolean institutionHasWriteAccess = false;
        PatientFeatureStatus patientFeatureStatus = getFeatureStatusOfPatient(vxInstitutionUid, vxPatientUid.toString(), netId, ContractEsFeatureType.ESINVOICE.getId());
        // A missing feature status is treated the same as not joined.
        if (patientFeatureStatus != null && FeatureStatusType.JOINED.equals(patientFeatureStatus.getStatusType())) {
            patientIsJoined = true;
            patientIsIdentified = patientFeatureStatus.getIsIdentified();
            institutionHasWriteAccess = patientFeatureStatus.isWriteAllowed();
        }
        if (!patientIsJoined) {
            throw new ClientException(ClientErrorType.PATIENT_NOT_JOINED, vxPatientUid.toString());
        }
        if (!Boolean.TRUE.equals(patientIsIdentified)) {
            throw new ClientException(ClientErrorType.PATIENT_NOT_IDENTIFIED, vxPatientUid.toString());
        }
        if (!institutionHasWriteAccess) {
            throw new ClientException(ClientErrorType.NO_ACCESS_RIGHTS, vxPatientUid.toString());
        }

        // search for duplicate invoice number
        OfficeModel office = OfficeModel.getInstance(vxInstitutionUid);
        // More than one stored invoice with this number also counts as a duplicate.
        try {
            if ((office.getInvoiceService().findInvoiceByExternalId(invoice.getInvoiceNumber())) != null) {
                // same invoice number already exists
                throw new ClientException(ClientErrorType.DUPLICATE_INVOICE, invoice.getInvoiceNumber());
            }
        } catch (NonUniqueResultException exn) {
            // same invoice number already exists
            throw new ClientException(ClientErrorType.DUPLICATE_INVOICE, invoice.getInvoiceNumber());
        }

        // search for same invoice number in background job
        BackgroundTask backgroundTask = findInvoiceInDispatchOrders(vxInstitutionUid, vxPatientUid, invoice.getInvoiceNumber(), TaskType.UPLOAD_ESINVOICE);
        // A still-waiting upload with the same number and patient is removed, so only the newest
        // invoice is sent.
        if (backgroundTask != null) {
            // same invoice number is still waiting --> the waiting task is replaced by the newer invoice
            log.info("Delete waiting invoice from backgroundtask because of newer invoice with same number ({}) und same recipient ({})!", invoice.getInvoiceNumber(), vxPatientUid);
            Database.getInstance().getCentralBackgroundTaskDao().delete(backgroundTask);
        }

        // upload e-invoice
        recording.update(ProcessingStateType.ACCEPTED, Recording.WorkingState.OK);
        // A config value of "synchron" (any case) forces synchronous upload. The config can only
        // switch queueing off, never on.
        if ("synchron".equalsIgnoreCase(VxClient.getClientConfigOption("Client", "EsInvoiceTransferMode"))) {
            synchronously = true;
        }
        if (synchronously) {
            log.debug("Upload invoice synchronously...");
            new UploadEsInvoiceExecuter(vxInstitutionUid, vxPatientUid, netId, invoice, recording.getInvoiceRecording().getUid()).start();
        } else {
            performCentralBackgroundTask(new UploadEsInvoiceTask(vxInstitutionUid, vxPatientUid, netId, invoice, recording));
        }
    }

    /**
     * Adds a cancellation order for the invoice to the central background tasks, replacing waiting orders with the same number.
     */
    public void cancelInvoice(UUID vxInstitutionUid, UUID vxPatientUid, String invoiceNumber, String netId, InvoiceRecordingHandler recording)  {
        // The recording is set to ACCEPTED before the queue lookups. If a lookup throws
        // BadArgumentException, the recording stays ACCEPTED and no cancellation is queued.
        recording.update(ProcessingStateType.ACCEPTED, Recording.WorkingState.OK);

        // search for same cancellation order already in job
        BackgroundTask backgroundTask = findInvoiceInDispatchOrders(vxInstitutionUid, vxPatientUid, invoiceNumber, TaskType.CANCEL_ESINVOICE);
        if (backgroundTask != null) {
            // if yes, we must delete the order from DB
            log.info("Delete waiting invoice cancellation order from backgroundtask because new cancellation order with same number ({}) und same recipient ({})!", invoiceNumber, vxPatientUid);
            // The replaced order is logged via protocol before its row is deleted. Deleting first
            // would leave no trace of it.
            backgroundTask.getTask().protocol(TaskActionType.DELETE_OLD);
            Database.getInstance().getCentralBackgroundTaskDao().delete(backgroundTask);
        }

        // search if e-invoice is already in job
        backgroundTask = findInvoiceInDispatchOrders(vxInstitutionUid, vxPatientUid, invoiceNumber, TaskType.UPLOAD_ESINVOICE);
        if (backgroundTask != null) {
            // we must delete the order from the DB
            log.info("Delete waiting invoice from backgroundtask because of cancellation order with same number ({}) und same recipient ({})!", invoiceNumber, vxPatientUid);
            backgroundTask.getTask().protocol(TaskActionType.DELETE_OLD);
            Database.getInstance().getCentralBackgroundTaskDao().delete(backgroundTask);
        }

        // add cancellation to job
        performCentralBackgroundTask(new CancelEsInvoiceTask(vxInstitutionUid, vxPatientUid, invoiceNumber,  netId, recording));
    }

    /**
     * The status of an e-invoice is determined by the cancelled and viewed flags of the invoice, or,
     * if the invoice doesn't exist yet, by its upload task in the background job.
     *
     * @throws ClientException
     */
    public String getEsInvoiceStatus(UUID vxInstitutionUid, UUID vxPatientUid, String invoiceNumber, String netId) throws ClientException {
        // Only joined status is checked here. Identification and write access are not required to
        // read the status.
        if (!InstitutionFeatureService.isFeatureStatusOfInstitutionJoined(vxInstitutionUid, netId, ContractEsFeatureType.ESINVOICE.getId())) {
            throw new ClientException(ClientErrorType.INSTITUTION_NOT_JOINED, vxInstitutionUid.toString());
        }
        PatientFeatureStatus patientFeatureStatus = getFeatureStatusOfPatient(vxInstitutionUid, vxPatientUid.toString(), netId, ContractEsFeatureType.ESINVOICE.getId());
        if (patientFeatureStatus == null || !FeatureStatusType.JOINED.equals(patientFeatureStatus.getStatusType())) {
            throw new ClientException(ClientErrorType.PATIENT_NOT_JOINED, vxPatientUid.toString());
        }

        // get status
        String invoiceStatus;
        OfficeModel office = OfficeModel.getInstance(vxInstitutionUid);
        Invoice invoice = office.getInvoiceService().findInvoiceByExternalId(invoiceNumber);
        if (invoice == null) {
            // e-invoice doesn't exist yet. maybe it exists in the background job
            BackgroundTask backgroundTask = findInvoiceInDispatchOrders(vxInstitutionUid, vxPatientUid, invoiceNumber, TaskType.UPLOAD_ESINVOICE);
            // Without a stored invoice: no task gives NOTEXISTS, a task with an empty last error
            // gives ACCEPTED, and a task with a recorded error gives NOTACCEPTED.
            if (backgroundTask == null) {
                // still doesn't exist
                invoiceStatus = "NOTEXISTS";
            } else if (StringUtils.isEmpty(backgroundTask.getLastError())) {
                // the task exists in the background job but hasn't been executed successfully yet
                invoiceStatus = "ACCEPTED";
            } else {
                // the task exists in the background job but its execution failed
                invoiceStatus = "NOTACCEPTED";
            }
        } else {
            // Cancelled takes precedence over viewed. A null flag counts as false, giving
            // SUBMITTED.
            if (Boolean.TRUE.equals(invoice.getCancelled())) {
                invoiceStatus = "CANCELLED";
            } else {
                if (Boolean.TRUE.equals(invoice.getViewed())) {
                    invoiceStatus = "RECEIPTED";
                } else {
                    invoiceStatus = "SUBMITTED";
                }
            }
        }
        return invoiceStatus;
    }

    /**
     * Try to find searched invoice (identified by the invoice number) in the background process
     */
    public static BackgroundTask findInvoiceInDispatchOrders(final UUID vxInstitutionUid, final UUID vxPatientUid,
                                                             final String invoiceNumber, final TaskType taskType) {

        // Searches the central task store. sameTaskTypeIsRunning uses the local store instead.
        BackgroundTaskDao dao = Database.getInstance().getCentralBackgroundTaskDao();
        List<BackgroundTask> backgroundTasks = dao.findBackgroundTasksByType(vxInstitutionUid, taskType);
        if (backgroundTasks != null) {
            for (BackgroundTask backgroundTask : backgroundTasks) {
                // Invoice numbers match case-insensitively, so "R-1" and "r-1" count as the same.
                // invoiceNumber must not be null. Tasks that are not EsInvoiceTask are skipped and
                // the first match is returned.
                if (backgroundTask.getTask() instanceof EsInvoiceTask && invoiceNumber.equalsIgnoreCase(((EsInvoiceTask)backgroundTask.getTask()).getInvoiceNumber())) {
                    // A pending task with this number for a different patient throws a runtime
                    // BadArgumentException instead of returning. Callers abort at that point.
                    if (!vxPatientUid.equals(((EsInvoiceTask)backgroundTask.getTask()).getVxPatientUid())) {
                        throw new BadArgumentException("Invoice in backgroundtask with the same invoice number exists for another patient (uid=" + ((EsInvoiceTask)backgroundTask.getTask()).getVxPatientUid() + ")!");
                    }
                    return backgroundTask;
                }
            }
        }
        return null;
    }

    /**
     * Show EsInvoice dispatch history
     *
     * @throws ClientException
     */
    public void showEsInvoiceDispatchLog(UUID institutionUid, List<String> institutionIds, Calendar from, Calendar until, List<String> patients) throws ClientException {

        // Tries institutionUid first, then each of institutionIds in list order. When the list
        // runs out, the last exception is rethrown.
        boolean repeat = true;
        int idx = 0;
        OfficeModel office = null;

        // Try the given institution; if it is not a legal participant, try the next of the given institution ids
        while (repeat) {
            try {
                repeat = false;
                office = OfficeModel.getInstance(institutionUid, false);
            } catch (ClientRuntimeException exn) {
                // institutionIds is only read after a failure. A null list then fails with a
                // NullPointerException instead of the original exception.
                if (idx < institutionIds.size()) {
                    log.warn("Institution {} not a legal participant! Try login for another institution {}!", institutionUid.toString(), institutionIds.get(idx));
                    institutionUid = UUID.fromString(institutionIds.get(idx));
                    repeat = true;
                    idx++;
                } else {
                    throw exn;
                }
            }
        }

        // The dialog gets the institution UID that finally succeeded, which may differ from the
        // one passed in.
        InvoiceDispatchHistoryDialog invoiceDispatchHistoryDialog = new InvoiceDispatchHistoryDialog(institutionUid, primaryHcpSystem, institutionIds, patients, from, until);
        invoiceDispatchHistoryDialog.showModal();
        log.trace("InvoiceDispatchHistoryDialog closed. Returning data.");
    }

    // ###################
    // ##### CONTRACT
    // ###################

    /**
     * Returns an UNKNOWN status with an info text and logs that the function is no longer supported.
     *
     * @deprecated this function is no longer used/supported
     */
    @Deprecated
    public PatientNetworkStatus getLifeKeyStatus(UUID vxInstitutionUid, String lifeKey, String netId, String featureId)
            throws ClientException {

        // Always returns UNKNOWN whatever the input, and reports the call to the server log as
        // TRIVIAL.
        PatientNetworkStatus lifeKeyStatus = new PatientNetworkStatus();
        lifeKeyStatus.setStatusType(PatientNetworkStatusType.UNKNOWN);
        String msg = "The function getLifeKeyStatus() is no longer supported! It is no longer allowed to search for LIFE patients using only the e-mail address!";
        ClientErrorOnServer.clientLogger(vxInstitutionUid, msg, null, Boolean.FALSE,  Severity.TRIVIAL);
        lifeKeyStatus.setInfoText(resMap.getString("ClientAPI.GetLifeKeyNotSupported.Text"));
        return lifeKeyStatus;
    }

    // ###################################
    // ##### PATIENT WEB BOOK MATCHING
    // ###################################

    /**
     * Count the pending matching requests of the given institution, which have to be processed
     */
    public Integer getPendingMatchingRequestCount(UUID institutionUid) {
        OfficeModel office = OfficeModel.getInstance(institutionUid);
        return office.getMatchingRequestService().countPendingMatchingRequests(true);
    }

    /**
     * Get the pending matching requests of the given institution, which have to be processed
     */
    public Collection<MatchingRequest> getPendingMatchingRequests(UUID institutionUid) {
        OfficeModel office = OfficeModel.getInstance(institutionUid);
        return office.getMatchingRequestService().findPendingMatchingRequests();
    }

    /**
     * Modify the matching request status of pending matching requests of the given institution
     */
    public void updateMatchingRequests(UUID institutionUid, List<String> patientIds, String processType) throws ClientException {
        // Both a null and an empty list are rejected before any task is queued.
        if (CollectionUtils.isEmpty(patientIds)) {
            throw new ClientException(ClientErrorType.MISSING_PATIENT_ID);
        }
        performLocalBackgroundTask(institutionUid, new UpdateMatchingRequestTask(institutionUid, patientIds, processType));
    }

    /**
     * Update the remote patients with the input via a local background task
     */
    public String updateRemotePatients(final UUID institutionUid, final Collection<DpRemotePatient> patients, boolean ignoreChangeIfPatientNotExists, boolean byObjectForwarding) throws ClientException {
        // With the CDP bridge, the contract is not checked and the task is always queued.
        if (!CdpAdapter.useCdpBridge(institutionUid)) {
            boolean hasSyncFeature = true;
            boolean determineContract = true;
            // Any exception from the contract check other than INVALID_INSTITUTION_KEY is
            // swallowed. hasSyncFeature then stays true and the update goes ahead.
            try{
                // first we have to ensure that the contract has the necessary features
                ContractUtil contractUtil = new ContractUtil(institutionUid);
                hasSyncFeature = contractUtil.checkContractWebEditionSync();
            } catch (Exception exn) {
                // An invalid institution key counts as "not enrolled" rather than as an error.
                if (exn instanceof ClientRuntimeException && ((ClientRuntimeException) exn).getErrorType() == ClientErrorType.INVALID_INSTITUTION_KEY) {
                    determineContract = false;
                }
            }

            if (!hasSyncFeature || !determineContract) {
                // the current institution is not enrolled in a sync feature, so no change is performed remotely
                if (!byObjectForwarding) {
                    throw new ClientException(ClientErrorType.INSTITUTION_NOT_JOINED);
                } else {
                    log.debug("Ignore update remote patient, because institution is not enrolled in a sync feature like WebAccess.");
                    return null;
                }
            }
        }

        UpdateRemotePatientTask updateRemotePatientTask = new UpdateRemotePatientTask(institutionUid, patients);
        // Must be set before the task is queued.
        updateRemotePatientTask.setIgnoreChangeIfPatientNotExists(ignoreChangeIfPatientNotExists);
        return performLocalBackgroundTask(institutionUid, updateRemotePatientTask);
    }

    /**
     * Activate or deactivate the practice flag for the given feature
     */
    public void changePracticeFlag(UUID institutionUid, String netId, String featureId, boolean activate) {
        performLocalBackgroundTask(institutionUid, new ChangePracticeFlagTask(institutionUid, netId, featureId, activate));
    }

    // ###############################
    // ##### PATIENT REMOTE CHANGES
    // ###############################

    /**
     * Get changed remote patients in relation to given date
     */
    public Collection<com.jalmenex.life.client.data.prostorage.Patient> findChangedRemotePatients(UUID institutionUid, DateTime lastSynchDate, boolean ignoreAppId) throws ClientException {
        return RemotePatientUtil.findChangedRemotePatients(institutionUid, lastSynchDate, ignoreAppId);
    }

    /**
     * hideProgressBar is unboxed, so a null value throws a NullPointerException. The duplicate
     * check and the contract check both run before any progress dialog appears.
     */
    public Collection<DpRemotePatient> synchronizeRemotePatients(final UUID institutionUid, final ArrayList<DpRemotePatient> dpAisPatients, final DateTime lastSyncDate, final boolean allPatients, Boolean hideProgressBar, final StringBuffer taskExecuterLogId) throws Exception {

        // Rejects the call while a local task of the same type for this institution is not yet in
        // a final state.
        if (sameTaskTypeIsRunning(institutionUid, TaskType.SYNCHRONIZE_REMOTE_PATIENTS)) {
            throw new ClientException(ClientErrorType.DOUBLE_PROCESS);
        }
        // Only logs a warning and goes on with both values as given.
        if (lastSyncDate != null && allPatients) {
            log.warn("AIS started function synchronizeRemotePatients() with dubious property values. lastSyncDate is not null but allPatients = true??. "
                    + "If the AIS wants to synchronize all patients from the AIS, the lastSyncDate should not be specified!");
        }

        OfficeModel office = OfficeModel.getInstance(institutionUid);
        ContractUtil contractUtil = new ContractUtil(institutionUid);
        boolean hasSyncFeature = contractUtil.checkContractWebEditionSync();

        // Unlike updateRemotePatients, a failing contract check is not caught here and reaches the
        // caller.
        if (!hasSyncFeature) {
            // the sync process can only run if the institution has joined the sync feature
            throw new ClientException(ClientErrorType.INSTITUTION_NOT_JOINED);
        }
        if (hideProgressBar) {
            return executeSynchronizeRemotePatients(institutionUid, dpAisPatients, lastSyncDate, allPatients, taskExecuterLogId);
        } else {
            return new ProgressDialog(null).run(new AbstractLongCallable<List<DpRemotePatient>>(){
                @Override
                public String getDescription() {
                    return resMap.getString("ClientAPI.SynchronizeRemotePatients.Text");
                }
                @Override
                protected List<DpRemotePatient> call(final ProgressListener l) throws Exception {
                    // Runs inside the progress dialog's callable, so the window is raised before
                    // the synchronization starts.
                    ProcessTools.bringToFront();
                    return executeSynchronizeRemotePatients(institutionUid, dpAisPatients, lastSyncDate, allPatients, taskExecuterLogId);
                }
            });
        }
    }

    /**
     * Looks only at the local task store for this institution.
     */
    private boolean sameTaskTypeIsRunning(UUID institutionUid, TaskType taskType) {
        BackgroundTaskDao dao = Database.getInstance().getLocalBackgroundTaskDao();
        List<BackgroundTask> existingTasks = dao.findBackgroundTasksByType(institutionUid, taskType);
        if (existingTasks != null) {
            for (BackgroundTask oldTask : existingTasks) {
                // dispatch states 9 and 3 are final states
                if (oldTask != null && oldTask.getTask()!=null && oldTask.getDispatchState() != 9 && oldTask.getDispatchState() != 3) {
                    // a task of the same type exists that is not in a final state
                    return true;
                }
            }
        }
        return false;
    }

}
