package com.minetro.vitax.client.api;
import com.minetro.docportal.jdpconnect.ObjectstateObject;
import com.minetro.vitax.client.DocPortal;
import com.minetro.vitax.client.data.Patient;
import com.minetro.vitax.client.data.docportal.DocPortalEntity;
import com.minetro.vitax.client.data.docportal.DpAcceptEsReferralRequest;
import com.minetro.vitax.client.data.docportal.DpHostRequestUniqueKey;
import com.minetro.vitax.client.data.docportal.DpPatient;
import com.minetro.vitax.client.data.docportal.DpPatientFileDataRecord;
import com.minetro.vitax.client.data.docportal.DpQuestionnaire;
import com.minetro.vitax.client.data.docportal.DpQuestionnaireCount;
import com.minetro.vitax.client.data.docportal.DpQuestionnaireReceipt;
import com.minetro.vitax.client.data.docportal.DpRejectEsReferralRequest;
import com.minetro.vitax.client.data.docportal.DpSession;
import com.minetro.vitax.client.data.docportal.HostActionType;
import com.minetro.vitax.client.data.docportal.ObjectstateCache;
import com.minetro.vitax.client.data.docportal.handler.DpQuestionnaireHandler;
import com.minetro.vitax.client.data.docportal.handler.DpQuestionnaireResultHandler;
import com.minetro.vitax.client.data.docportal.medical.DpMedicationPlan;
import com.minetro.vitax.client.ws.api.data.ClientErrorType;
import com.minetro.vitax.client.ws.api.data.ClientException;
import com.minetro.vitax.util.Trace;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Every public entry returns an int status. Errors from the session lookup map to a
 * ClientErrorType ordinal, while any failure after a session was found is returned through
 * dpSession.error. A null session yields ILLEGAL_SESSION_ID.
 */
public class DocPortalAPI extends DocPortalImpl implements IDocPortalAPI {
    private static final Logger log = LoggerFactory.getLogger(DocPortalAPI.class);

    /**
     * A single cache shared by all scan jobs of the patient-file activation. Each entry is told
     * apart by job name, object and key part.
     */
    private final ObjectstateCache scanPatientFileCache = new ObjectstateCache();

    // ------------------------------------------------------------------------------- //
    // -----------     ES-REFERRAL                                               ----- //
    // ------------------------------------------------------------------------------- //

    @Override
    public int acceptEsReferralRequestFromCf(final ObjectstateObject order,
                                             final Collection<ObjectstateObject> requests,
                                             final IDocPortalReply reply) {
        Trace.enter(log, "acceptEsReferralRequestFromCf");
        try {
            // A ClientException thrown by getSession is caught by the outer handler and returned
            // as its error-type ordinal.
            final var dpSession = getSession(order);
            if (dpSession == null) {
                return ClientErrorType.ILLEGAL_SESSION_ID.ordinal();
            }
            try {
                final var request = new DpAcceptEsReferralRequest(order);
                log.info("acceptEsReferralRequest() does not longer supported!");
                // The reply reuses the order's object id and origin id so the host can match it to
                // its request.
                reply.sendReply2DocPortal(request.toObjectstateObject(request.getObjectId(),
                        request.getOriginId(), "save"));
            } catch (final Exception exn) {
                // The inner catch takes every exception, including ClientException, so the outer
                // catch only sees failures raised before the session was known.
                return dpSession.error(exn);
            }
            return dpSession.ok();
        } catch (ClientException e) {
            return e.getErrorType().ordinal();
        } finally {
            Trace.exit(log, "acceptEsReferralRequestFromCf");
        }
    }

    @Override
    public int rejectEsReferralRequestFromCf(final ObjectstateObject order,
                                             final Collection<ObjectstateObject> requests,
                                             final IDocPortalReply reply) {
        Trace.enter(log, "rejectEsReferralRequestFromCf");
        try {
            final var dpSession = getSession(order);
            if (dpSession == null) {
                return ClientErrorType.ILLEGAL_SESSION_ID.ordinal();
            }
            try {
                final var request = new DpRejectEsReferralRequest(order);
                log.info("rejectEsReferralRequest() does not longer supported!");
                // The reply carries the order's own ids with state "save".
                reply.sendReply2DocPortal(request.toObjectstateObject(request.getObjectId(),
                        request.getOriginId(), "save"));
            } catch (final Exception exn) {
                return dpSession.error(exn);
            }
            return dpSession.ok();
        } catch (ClientException e) {
            return e.getErrorType().ordinal();
        } finally {
            Trace.exit(log, "rejectEsReferralRequestFromCf");
        }
    }

    // ------------------------------------------------------------------------------- //
    // -----------     PatientFile                                               ----- //
    // ------------------------------------------------------------------------------- //

    @Override
    public int processPatientFileActivate(final ObjectstateObject patientFile) {
        Trace.enter(log, "processPatientFileActivate");
        try {
            // The entity is mapped before the session check and is used only for evaluating
            // matching requests. A ClientException thrown while mapping reaches the outer catch.
            var entity = new DocPortalEntity(patientFile.getObjectName());
            entity.mapDpEntity(patientFile);

            final var dpSession = getSession(patientFile);
            if (dpSession == null) {
                return ClientErrorType.ILLEGAL_SESSION_ID.ordinal();
            }
            try {
                final var workingInstitutionUid = getWorkingInstitutionUid(dpSession, patientFile);
                // A missing institution uid is not an error. Nothing is scanned and the call still
                // returns dpSession.ok().
                if (StringUtils.isEmpty(workingInstitutionUid)) {
                    log.trace("No vxInstitutionUid could be determined. => Not scanable ...");
                } else {
                    // An unparsable uid throws with the INVALID_INSTITUTION_ID type. The exception
                    // is caught below and returned through dpSession.error.
                    final var institutionUid = ValidateTools.parseVxUid(workingInstitutionUid,
                            ClientErrorType.MISSING_INSTITUTION_ID,
                            ClientErrorType.INVALID_INSTITUTION_ID);
                    // In all cases, we will need the patient.
                    final var dpPatient = this.getParentPatientFromMemoryDb(patientFile);
                    var hostName = dpPatient.getOrigin();
                    // The origin id selects the per-host feature flags checked below.
                    final var hostId = dpPatient.getOriginId();
                    // If the patient has no origin name, the host name is looked up by origin id.
                    // When both are empty, the patient is treated as not scannable.
                    if (StringUtils.isEmpty(hostName) && StringUtils.isNotEmpty(dpPatient.getOriginId())) {
                        hostName = DocPortal.getInstance().getHostName(dpPatient.getOriginId());
                    }
                    if (StringUtils.isNotEmpty(hostName)) {
                        final var practiceAisId = (String)dpSession.get("activePracticeId");
                        if (StringUtils.isNotEmpty(practiceAisId)) {
                            final var patient = dpPatient.createPatient();
                            final var patientAisId = dpPatient.getObjectId();

                            // Evaluate matching requests
                            if (DocPortal.getInstance().isEvaluateMatchingRequests(hostId)
                                    && checkIfScanNotRecently(
                                            this.scanPatientFileCache,
                                            "evaluateMatchingRequestCache",
                                            patientFile,
                                            patientFile.getObjectState())) {
                                // This call is not wrapped. An exception from it skips every job
                                // below and is reported through dpSession.error.
                                evaluateMatchingRequests(
                                    entity,
                                    dpSession,
                                    institutionUid,
                                    patient,
                                    patientAisId);
                            }

                            // The medication plan, the questionnaires and the medical scan all
                            // need the vx patient id. Without it only the matching-request
                            // evaluation can run.
                            if (StringUtils.isNotEmpty(dpPatient.getVxPatientId())) {
                                final var vxPatientUid = ValidateTools.parseVxUid(dpPatient.getVxPatientId(),
                                        ClientErrorType.MISSING_PATIENT_ID,
                                        ClientErrorType.INVALID_PATIENT_ID);

                                // Push latest foreign medication plan for given patient
                                if (DocPortal.getInstance().isPushLatestForeignMedicationPlan(hostId)
                                && checkIfScanNotRecently(
                                     this.scanPatientFileCache,
                                     "pushLatestForeignMedicationPlan",
                                     patientFile,
                                     dpPatient.getVxPatientId())) {
                                    // The wrapper logs and swallows every exception. A failed push
                                    // therefore neither stops the following jobs nor changes the
                                    // return code.
                                    pushLatestForeignMedicationPlan(
                                       dpSession,
                                       patientFile,
                                       institutionUid,
                                       dpPatient,
                                       vxPatientUid,
                                       practiceAisId,
                                       patientAisId);
                                }

                                // Push questionnaires for given patient
                                if (DocPortal.getInstance().isPushQuestionnaires(hostId)
                                        && checkIfScanNotRecently(
                                                this.scanPatientFileCache,
                                                "pushQuestionnaires",
                                                patientFile,
                                                dpPatient.getVxPatientId())) {
                                    // Like the medication plan push, failures here are only
                                    // logged.
                                    pushQuestionnaires(
                                        dpSession,
                                        patientFile,
                                        institutionUid,
                                        vxPatientUid);
                                }

                                // Scan for medical data
                                if (checkIfScanNotRecently(
                                        this.scanPatientFileCache,
                                        "scanMedicalDataCache",
                                        patientFile,
                                        dpPatient.getVxPatientId())) {
                                    scanMedicalData(
                                            dpSession,
                                            institutionUid,
                                            hostName,
                                            hostId,
                                            practiceAisId,
                                            patient,
                                            patientAisId);
                                }
                            } else {
                                log.trace("Missing vxPatientUid in object 'Patient'. => Not scanable ...");
                            }
                        } else {
                            log.warn("Missing active practice => Not scanable ...");
                        }
                    } else {
                        log.warn("Missing originId. => Not scanable ...");
                    }
                }
            } catch (final Exception exn) {
                return dpSession.error(exn);
            }
            return dpSession.ok();
        } catch (ClientException e) {
            return e.getErrorType().ordinal();
        } finally {
            Trace.exit(log, "processPatientFileActivate");
        }
    }

    @Override
    public int processPatientFileDataRecord(final ObjectstateObject patientFileDataRecord) {
        Trace.enter(log, "processPatientFileDataRecord");
        try {
            final var dpSession = getSession(patientFileDataRecord);
            if (dpSession == null) {
                return ClientErrorType.ILLEGAL_SESSION_ID.ordinal();
            }
            try {
                final var orderObject = new DpPatientFileDataRecord(patientFileDataRecord);
                // Missing data is only logged; the call still returns dpSession.ok().
                if (orderObject.getData() != null) {
                    final var clientApi = getClientApi(dpSession);
                    clientApi.showPatientFileDataRecord(orderObject.getData());
                } else {
                    log.error("Missing value of property 'data' in PatientFile.DataRecord!");
                }
            } catch (final Exception exn) {
                return dpSession.error(exn);
            }
            return dpSession.ok();
        } catch (ClientException e) {
            return e.getErrorType().ordinal();
        } finally {
            Trace.exit(log, "processPatientFileDataRecord");
        }
    }

    /**
     * Returns false when the same job with the same key part was already requested for this object
     * within the cache validity, and true when the job may run. The cache key combines the object
     * and the job name, so different jobs on the same file never throttle each other.
     */
    private boolean checkIfScanNotRecently(final ObjectstateCache cache,
                                           final String jobName,
                                           final ObjectstateObject object,
                                           final String keyPart) {
        final var objectstateRequestRecently = cache.objectstateRequestRecently(
                new DpHostRequestUniqueKey(object, jobName), keyPart);
        if (objectstateRequestRecently) {
            log.info("Ignore request, because {} for {} called recently (<{} sec. )",
                    jobName, keyPart, cache.getValidity());
            return false;
        }
        return true;
    }

    private void pushQuestionnaires(final DpSession dpSession,
                                    final ObjectstateObject order,
                                    final UUID institutionUid,
                                    final UUID vxPatientUid) {
        Trace.enter(log, "pushQuestionnaires");
        try {
            performPushQuestionnaires(dpSession, order, institutionUid, vxPatientUid);
        } catch (final Exception exn) {
            log.error("pushQuestionnaires", exn);
        } finally {
            Trace.exit(log, "pushQuestionnaires");
        }
    }

    private void performPushQuestionnaires(final DpSession dpSession,
                                           final ObjectstateObject order,
                                           final UUID institutionUid,
                                           final UUID vxPatientUid) {
        if (log.isTraceEnabled()) {
            log.trace("performPushQuestionnaires");
        }
        final var clientApi = getClientApi(dpSession);
        // A null patient uid is passed on as null rather than the string "null".
        final var questionnaires = clientApi.determineSubmittedQuestionnaires(
                institutionUid,
                vxPatientUid == null ? null : vxPatientUid.toString(),
                null);

        if (log.isTraceEnabled()) {
            // When the list is empty or null, the text "0" is logged in place of a size.
            log.trace("found {} questionnaires", CollectionUtils.isNotEmpty(questionnaires) ? questionnaires.size() : "0");
        }
        if (CollectionUtils.isNotEmpty(questionnaires)) {
            try {
                // The questionnaires are copied into a new ArrayList before being handed over. The
                // sentByPush marker records that they were sent by push rather than on request.
                DpQuestionnaireHandler.sendQuestionnaire2Host(institutionUid,
                        new ArrayList<>(questionnaires),
                        order,
                        DpQuestionnaireResultHandler.sentByPush);
            } catch (final Exception exn) {
                // Send failures are logged here and never reach the patient-file activation.
                log.error("Could not push questionnaire for patient {}",
                          vxPatientUid, exn);
            }
        }
    }

    // ------------------------------------------------------------------------------- //
    // -----------     QUESTIONNAIRES                                              --- //
    // ------------------------------------------------------------------------------- //

    @Override
    public int getSubmittedQuestionnaires(final ObjectstateObject order, final IDocPortalReply reply) {
        Trace.enter(log, "getSubmittedQuestionnaires");
        try {
            final var dpSession = getSession(order);
            if (dpSession == null) {
                return ClientErrorType.ILLEGAL_SESSION_ID.ordinal();
            }
            try {
                final var orderObject = new DpQuestionnaire(order);
                final var institutionUid = ValidateTools.parseVxUid(
                        getWorkingInstitutionUid(dpSession, order),
                        ClientErrorType.MISSING_INSTITUTION_ID,
                        ClientErrorType.INVALID_INSTITUTION_ID);

                final var clientApi = getClientApi(dpSession);
                final var submittedQuestionnaires = clientApi.determineSubmittedQuestionnaires(institutionUid,
                                                                                               orderObject.getVxPatientUid(),
                                                                                               orderObject.getAppointmentUid());
                if (log.isTraceEnabled()) {
                    log.trace("found {} questionnaires", CollectionUtils.isNotEmpty(submittedQuestionnaires) ? submittedQuestionnaires.size() : "0");
                }

                // The list stays null when nothing was submitted. Conversion may also yield an
                // empty list, and both cases take the empty-reply branch below.
                List<DpQuestionnaire> dpQuestionnaires = null;
                if (CollectionUtils.isNotEmpty(submittedQuestionnaires)) {
                    // convert questionnaires to DpQuestionnaires
                    dpQuestionnaires = DpQuestionnaireHandler.createDpQuestionnaires(
                            institutionUid, submittedQuestionnaires);
                    if (log.isDebugEnabled()) {
                        log.debug("found {} questionnaires with attachments",
                                CollectionUtils.isNotEmpty(dpQuestionnaires) ? dpQuestionnaires.size() : "0");
                    }
                }
                if (CollectionUtils.isNotEmpty(dpQuestionnaires)) {

                    final var questionnaireObjectStateList =
                            DpQuestionnaireHandler.getQuestionnaireObjectStateList(institutionUid,
                            orderObject, dpQuestionnaires, false);
                    // The reply goes out before the optional auto-accept. If confirming the
                    // receipt then fails, the host already has the questionnaires but the call
                    // still returns the session error.
                    DocPortalEntity.addPartAnnotationAndSendReply(questionnaireObjectStateList, reply);

                    if (DocPortal.getInstance()
                            .isAutoAcceptQuestionnaires(orderObject.getOriginId())) {
                        // Receipt is confirmed only for questionnaires that survived conversion,
                        // not for everything that was submitted.
                        final List<String> ids = new ArrayList<>(dpQuestionnaires.size());
                        for (final DpQuestionnaire questionnaire : dpQuestionnaires) {
                            ids.add(questionnaire.getQuestionnaireId());
                        }
                        clientApi.confirmQuestionnairesReceipt(institutionUid, ids);
                    }
                } else {
                    // An empty questionnaire echoes the order's own object state, so the host
                    // always gets an answer even when there are no results.
                    final var emptyObject = new DpQuestionnaire();
                    reply.sendReply2DocPortal(emptyObject.toObjectstateObject(
                            orderObject.getObjectId(),
                            orderObject.getOriginId(),
                            orderObject.getObjectState()));
                }
            } catch (final Exception exn) {
                return dpSession.error(exn);
            }
            return dpSession.ok();
        } catch (ClientException e) {
            return e.getErrorType().ordinal();
        } finally {
            Trace.exit(log, "getSubmittedQuestionnaires");
        }
    }

    @Override
    public int confirmQuestionnairesReceipt(final ObjectstateObject order, final IDocPortalReply reply) {
        Trace.enter(log, "confirmQuestionnairesReceipt");
        try {
            final var dpSession = getSession(order);
            if (dpSession == null) {
                return ClientErrorType.ILLEGAL_SESSION_ID.ordinal();
            }
            try {
                final var orderObject = new DpQuestionnaireReceipt(order);
                final var institutionUid = ValidateTools.parseVxUid(
                        getWorkingInstitutionUid(dpSession, order),
                        ClientErrorType.MISSING_INSTITUTION_ID,
                        ClientErrorType.INVALID_INSTITUTION_ID);
                // A null or empty id list throws VALIDATION_ERROR. The inner catch turns it into
                // dpSession.error, and no reply is sent.
                if ( CollectionUtils.isEmpty(orderObject.getQuestionnaireIds())) {
                    throw new ClientException(ClientErrorType.VALIDATION_ERROR, "Missing questionnaireIds!!");
                }

                final var clientApi = getClientApi(dpSession);
                clientApi.confirmQuestionnairesReceipt(institutionUid,
                        orderObject.getQuestionnaireIds());
                // The "activate" reply is sent only after the receipt was confirmed without an
                // exception.
                reply.sendReply2DocPortal(
                        orderObject.toObjectstateObject(orderObject.getObjectId(),
                        orderObject.getOriginId(), "activate"));
            } catch (final Exception exn) {
                return dpSession.error(exn);
            }
            return dpSession.ok();
        } catch (ClientException e) {
            return e.getErrorType().ordinal();
        } finally {
            Trace.exit(log, "confirmQuestionnairesReceipt");
        }
    }

    @Override
    public int getSubmittedQuestionnaireCount(final ObjectstateObject order, final IDocPortalReply reply) {
        Trace.enter(log, "getSubmittedQuestionnaireCount");
        try {
            final var dpSession = getSession(order);
            if (dpSession == null) {
                return ClientErrorType.ILLEGAL_SESSION_ID.ordinal();
            }
            try {
                final var object = new DpQuestionnaireCount(order);
                final var institutionUid = ValidateTools.parseVxUid(
                        getWorkingInstitutionUid(dpSession, order),
                        ClientErrorType.MISSING_INSTITUTION_ID,
                        ClientErrorType.INVALID_INSTITUTION_ID);

                final var clientApi = getClientApi(dpSession);
                final var count = clientApi.getSubmittedQuestionnaireCount(
                        institutionUid, object.getVxPatientUid(), object.getAppointmentUid());
                // The count is set on the incoming object itself, which is then echoed back with
                // state "save".
                object.setCount(count);
                reply.sendReply2DocPortal(object.toObjectstateObject(object.getObjectId(),
                        object.getOriginId(), "save"));
            } catch (final Exception exn) {
                return dpSession.error(exn);
            }
            return dpSession.ok();
        } catch (ClientException e) {
            return e.getErrorType().ordinal();
        } finally {
            Trace.exit(log, "getSubmittedQuestionnaireCount");
        }
    }

    @Override
    public int showEsQuestionnaireClient(final ObjectstateObject order, final IDocPortalReply reply) {
        Trace.enter(log, "showEsQuestionnaireClient");
        try {
            final var orderObject = new DocPortalEntity(HostActionType.ConsultationClient);
            orderObject.mapDpEntity(order);
            final var dpSession = getSession(order);
            if (dpSession == null) {
                return ClientErrorType.ILLEGAL_SESSION_ID.ordinal();
            }
            try {
                // The count object is reused only to echo the order's ids with state "close"; no
                // count is set on it.
                final var object = new DpQuestionnaireCount(order);
                final var institutionUid = ValidateTools.parseVxUid(
                        getWorkingInstitutionUid(dpSession, order),
                        ClientErrorType.MISSING_INSTITUTION_ID,
                        ClientErrorType.INVALID_INSTITUTION_ID);

                final var clientApi = getClientApi(dpSession);
                clientApi.showQuestionnaireClient(institutionUid);
                reply.sendReply2DocPortal(object.toObjectstateObject(object.getObjectId(),
                        object.getOriginId(), "close"));
            } catch (final Exception exn) {
                return dpSession.error(exn);
            }
            return dpSession.ok();
        } catch (ClientException e) {
            return e.getErrorType().ordinal();
        } finally {
            Trace.exit(log, "showEsQuestionnaireClient");
        }
    }

    // ------------------------------------------------------------------------------- //
    // -----------     SPECIAL LOGIC                                             ----- //
    // ------------------------------------------------------------------------------- //

    private void pushLatestForeignMedicationPlan(final DpSession dpSession,
                                                 final ObjectstateObject order,
                                                 final UUID institutionUid,
                                                 final DpPatient dpPatient,
                                                 final UUID vxPatientUid,
                                                 final String practiceAisId,
                                                 final String patientAisId) {
        Trace.enter(log, "pushLatestForeignMedicationPlan");
        try {
            performPushLatestForeignMedicationPlan(dpSession,
                                                   order,
                                                   institutionUid,
                                                   dpPatient,
                                                   vxPatientUid,
                                                   patientAisId);
        } catch (final Exception exn) {
            log.error("pushLatestForeignMedicationPlan", exn);
        } finally {
            Trace.exit(log, "pushLatestForeignMedicationPlan");
        }
    }


/**
 * Reads the latest foreign medication plan of the patient, sends it to the host
 * as child of the given patient file and marks it as exported once the host accepted it.
 */
    private void performPushLatestForeignMedicationPlan(final DpSession dpSession,
                                                        final ObjectstateObject order,
                                                        final UUID institutionUid,
                                                        final DpPatient dpPatient,
                                                        final UUID vxPatientUid,
                                                        final String patientAisId) throws ClientException {
        if (log.isTraceEnabled()) {
            log.trace("performPushLatestForeignMedicationPlan");
        }
        final var clientApi = getClientApi(dpSession);
        // If no foreign plan exists, nothing is sent and nothing is marked.
        final var foreignMedPlan = clientApi.readLatestForeignMedicationPlan(institutionUid, vxPatientUid);
        if (foreignMedPlan != null) {
            final var dpMedicationPlan = new DpMedicationPlan();
            dpMedicationPlan.fromMdmRecordData(foreignMedPlan);
            dpMedicationPlan.setPatientId(patientAisId);
            if (log.isDebugEnabled()) {
                log.debug("performPushLatestForeignMedicationPlan() - push Mdo "+
                    "with Uid = {} and ExId = {} to AIS (hostId = {}) for patient with AIS-Id = {} "+
                    "and Uid = {}.", 
                    foreignMedPlan.getId(), dpMedicationPlan.getDataRecordID(),
                    dpSession.getHostId(), dpMedicationPlan.getPatientId(), dpPatient.getVxPatientId());
            }
            // The plan's instance id becomes the object id, and the session's host id becomes the
            // origin.
            final var objectstateObject = dpMedicationPlan.toObjectstateObject(dpMedicationPlan.getInstanceId(),
                    dpSession.getHostId(), "save");
            // Linking the plan to the patient file lets the host attach it as a child of that
            // file.
            objectstateObject.setParentObject(order.getObjectName(), order.getObjectId());
            // The plan is sent through a new DocPortalReply rather than a reply handed in by the
            // caller. A send state of 0 counts as accepted, and only then is the record marked as
            // exported. After a failed send the plan stays unexported, so a later scan can push it
            // again once the throttle for this patient has expired.
            final var sendState = new DocPortalReply().sendReply2DocPortal(objectstateObject);
            if (sendState == 0) {
                clientApi.markExportedMdmRecords(institutionUid,
                        Collections.singletonList(foreignMedPlan));
            }
        }
        else {
            if (log.isTraceEnabled()) {
                log.trace("no MedicationPlan found for patientAisId={} and uid={}",
                        patientAisId, vxPatientUid);
            }
        }
    }

    // ------------------------------------------------------------------------------- //
    // -----------     PRIVATE functions for VENDOR SPECIFIC FUNCTIONS           ----- //
    // ------------------------------------------------------------------------------- //

    private void scanMedicalData(final DpSession dpSession,
                                 final UUID institutionUid,
                                 final String hostName,
                                 final String hostId,
                                 final String practiceAisId,
                                 final Patient patient,
                                 final String patientAisId) throws ClientException {
        // There is no try/finally in this method. An exception from the scan skips the exit trace
        // and propagates to processPatientFileActivate.
        Trace.enter(log, "scanMedicalData");
        final var clientApi = getClientApi(dpSession);
        clientApi.startScanMedicalData(institutionUid,
                                       null,
                                       patient,
                                       null,
                                       hostName,
                                       hostId,
                                       patientAisId,
                                       practiceAisId,
                                       null,
                                       null);
        Trace.exit(log, "scanMedicalData");
    }

   
}
