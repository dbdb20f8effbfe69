package com.minetro.vitax.client.api;
import com.jalmenex.life.client.data.prescription.PrescriptionRequest;
import com.minetro.docportal.jdpconnect.ObjectstateObject;
import com.minetro.vitax.business.contract.login.RegistrationResult;
import com.minetro.vitax.client.DocPortal;
import com.minetro.vitax.client.VxClient;
import com.minetro.vitax.client.cache.CacheManager;
import com.minetro.vitax.client.cdpCloud.CdpAdapter;
import com.minetro.vitax.client.data.ContractEsFeatureType;
import com.minetro.vitax.client.data.Institution;
import com.minetro.vitax.client.data.InstitutionKey;
import com.minetro.vitax.client.data.Patient;
import com.minetro.vitax.client.data.PracticeDirectorySelector;
import com.minetro.vitax.client.data.docportal.DocPortalEntity;
import com.minetro.vitax.client.data.docportal.DpActivateInstitution;
import com.minetro.vitax.client.data.docportal.DpAddress;
import com.minetro.vitax.client.data.docportal.DpJoinNetworkInstitution;
import com.minetro.vitax.client.data.docportal.DpJoinNetworkPatient;
import com.minetro.vitax.client.data.docportal.DpPatient;
import com.minetro.vitax.client.data.docportal.DpPendingPrescriptionRequest;
import com.minetro.vitax.client.data.docportal.DpPendingPrescriptionRequestCount;
import com.minetro.vitax.client.data.docportal.DpPractice;
import com.minetro.vitax.client.data.docportal.DpPrescriptionRequest;
import com.minetro.vitax.client.data.docportal.DpRestoreInstitutionKey;
import com.minetro.vitax.client.data.docportal.DpSession;
import com.minetro.vitax.client.data.docportal.ObjectstateCache;
import com.minetro.vitax.client.data.docportal.handler.DpDocumentHandler;
import com.minetro.vitax.client.data.docportal.medical.DpPatientFileMedicationRecord;
import com.minetro.vitax.client.registration.InstitutionRegistrationInformation;
import com.minetro.vitax.client.ws.api.data.ClientErrorType;
import com.minetro.vitax.client.ws.api.data.ClientException;
import com.minetro.vitax.information.api.NetworkType;
import com.minetro.vitax.util.Trace;
import java.security.PrivateKey;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Handles DocPortal orders. Each public operation returns an int status: the ILLEGAL_SESSION_ID
 * ordinal when the order has no session, a ClientException's error-type ordinal when resolving the
 * session fails, and otherwise the result of dpSession.error or dpSession.ok. Results reach
 * DocPortal through the IDocPortalReply, not through the return value.
 */
public class DocPortalAPI extends DocPortalImpl implements IDocPortalAPI {
    private static final Logger log = LoggerFactory.getLogger(DocPortalAPI.class);

    private final ObjectstateCache scanPatientFileCache = new ObjectstateCache();
    private final ObjectstateCache updateParticipantCache = new ObjectstateCache();

    private final AtomicInteger refCount = new AtomicInteger(0);

    // Construction ========================================================================================================
    public DocPortalAPI() {
        super(log);

        // With the option set, both caches use its value in seconds. Without it, only
        // updateParticipantCache is set (43200 s = 12 h) and scanPatientFileCache keeps its
        // default. A non-numeric value makes parseInt throw a NumberFormatException out of the
        // constructor.
        String spfLatency = VxClient.getClientConfigOption("Client", "ScanPatientFileLatency");
        if (StringUtils.isNotEmpty(spfLatency)) {
            scanPatientFileCache.setValidity(Integer.parseInt(spfLatency));
            updateParticipantCache.setValidity(Integer.parseInt(spfLatency));
            log.debug("Set wait for next scan medical data and update participant to {} sec", spfLatency);
        } else {
            updateParticipantCache.setValidity(43200); // 12 hours
        }
    }

    public int getRefCount() {
        return refCount.get();
    }

    public void retain() {
        refCount.incrementAndGet();
    }

    public void release() {
        // A release without a matching retain is logged and undone, so the count does not stay
        // below zero.
        if (refCount.decrementAndGet() < 0) {
            log.warn("DocPortalAPI refcount < 0");
            refCount.incrementAndGet();
        }
    }

    // DP_EsPendingPrescriptionRequests ========================================================================================================
    @Override
    public int getEsPendingPrescriptionRequests(ObjectstateObject order, IDocPortalReply reply) {
        Trace.enter(log, "getEsPendingPrescriptionRequests");

        try {
            DpSession dpSession = getSession(order);
            if (dpSession == null) {
                return ClientErrorType.ILLEGAL_SESSION_ID.ordinal();
            }

            // Any exception thrown in here, ClientException included, is turned into a status by
            // dpSession.error. The outer ClientException catch therefore only covers failures from
            // getSession, before a session exists.
            try {
                DpPendingPrescriptionRequest object = new DpPendingPrescriptionRequest(order);

                UUID institutionUid = ValidateTools.parseVxUid(
                        getWorkingInstitutionUid(dpSession, order),
                        ClientErrorType.MISSING_INSTITUTION_ID, ClientErrorType.INVALID_INSTITUTION_ID);

                List<PrescriptionRequest> requests = getClientApi(dpSession).getEsPendingPrescriptions(institutionUid);

                List<ObjectstateObject> results = createPendingPrescriptionList(requests, object, "new");

                // With no pending prescriptions, the order object itself is sent back, so
                // DocPortal still gets a reply.
                if (CollectionUtils.isNotEmpty(results)) {
                    DocPortalEntity.addPartAnnotationAndSendReply(results, reply);
                } else {
                    reply.sendReply2DocPortal(object.toObjectstateObject(object.getObjectId(), object.getOriginId(),
                            object.getObjectState()));
                }
            } catch (Exception exn) {
                return dpSession.error(exn);
            }
            return dpSession.ok();
        } catch (ClientException e) {
            return e.getErrorType().ordinal();
        } finally {
            // Runs on every return path, so the trace exit is logged even when the session is
            // missing.
            Trace.exit(log, "getEsPendingPrescriptionRequests");
        }
    }

    /**
     * Flattens each prescription into its own object followed by its medication records and, if
     * present, its delivery address. Prescriptions are parented to the order object, and the
     * children are parented to their prescription. Every object gets a fresh random id and the
     * order's origin id. A null list gives an empty result.
     */
    private List<ObjectstateObject> createPendingPrescriptionList(List<PrescriptionRequest> prescriptions, DocPortalEntity orderObject, String objectState) {
        List<ObjectstateObject> results = new ArrayList<>();

        if (prescriptions != null) {
            for (PrescriptionRequest prescription : prescriptions) {
                DpPrescriptionRequest dpPrescription = new DpPrescriptionRequest();
                dpPrescription.mapDpoData(prescription);

                String objectId = UUID.randomUUID().toString();
                ObjectstateObject objectPrescription = dpPrescription.toObjectstateObject(objectId, orderObject.getOriginId(),
                        objectState);

                objectPrescription.setParentObject(orderObject.getObjectName(), orderObject.getObjectId());
                mapSOaP(results, objectPrescription);

                // The children point at the prescription object's id, so that object must be built
                // before they are.
                for (DpPatientFileMedicationRecord medicationRecord : dpPrescription.getMedicationRecords()) {
                    medicationRecord.setParentId(objectPrescription.getObjectId());
                    medicationRecord.setParentName(objectPrescription.getObjectName());
                    results.add(medicationRecord.toObjectstateObject(UUID.randomUUID().toString(), orderObject.getOriginId(),
                            objectState));
                }

                if (dpPrescription.getDeliveryAddress() != null) {
                    DpAddress dpAddress = dpPrescription.getDeliveryAddress();
                    dpAddress.setParentId(objectPrescription.getObjectId());
                    dpAddress.setParentName(objectPrescription.getObjectName());
                    results.add(dpAddress.toObjectstateObject(UUID.randomUUID().toString(), orderObject.getOriginId(),
                            objectState));
                }
            }
        }
        return results;
    }

    // DP_EsPendingPrescriptionRequestCount ========================================================================================================
    @Override
    public int getEsPendingPrescriptionRequestCount(ObjectstateObject order, IDocPortalReply reply) {
        Trace.enter(log, "getEsPendingPrescriptionRequestsCount");

        try {
            DpSession dpSession = getSession(order);
            if (dpSession == null) {
                return ClientErrorType.ILLEGAL_SESSION_ID.ordinal();
            }

            try {
                DpPendingPrescriptionRequestCount object = new DpPendingPrescriptionRequestCount(order);

                UUID institutionUid = ValidateTools.parseVxUid(
                        getWorkingInstitutionUid(dpSession, order),
                        ClientErrorType.MISSING_INSTITUTION_ID, ClientErrorType.INVALID_INSTITUTION_ID);

                // Replies with state "save" whatever the count, including zero.
                object.setCount(getClientApi(dpSession).getEsPendingPrescriptionCount(institutionUid));

                reply.sendReply2DocPortal(object.toObjectstateObject(object.getObjectId(), object.getOriginId(),
                        "save"));
            } catch (Exception exn) {
                return dpSession.error(exn);
            }
            return dpSession.ok();
        } catch (ClientException e) {
            return e.getErrorType().ordinal();
        } finally {
            Trace.exit(log, "getEsPendingPrescriptionRequestsCount");
        }
    }

    // DP_JoinNetworkInstitution ========================================================================================================
    @Override
    public int joinNetworkInstitution(ObjectstateObject order, IDocPortalReply reply) {
        Trace.enter(log, "joinNetworkInstitution");

        try {
            DpSession dpSession = getSession(order);
            if (dpSession == null) {
                return ClientErrorType.ILLEGAL_SESSION_ID.ordinal();
            }

            try {
                // Extract ids from order.
                DpJoinNetworkInstitution request = new DpJoinNetworkInstitution(order);

                // The net id is checked before the LIFE mapping below, so validation sees the id
                // as requested. Only the local netId is remapped; the request sent back keeps the
                // original.
                String netId = ValidateTools.checkNetId(dpSession.getSystemSpecification(), request.getNetId(),
                        ClientErrorType.MISSING_NET_ID, ClientErrorType.ILLEGAL_NETWORK);

                DpPractice dpInstitution = getParentInstitutionFromMemoryDb(order);

                // Pre-filling the practice's ids means the reply carries them even when
                // registration returns no participant.
                request.setVxInstitutionUid(dpInstitution.getVxInstitutionUid());
                request.setVxInstitutionNumber(dpInstitution.getVxInstitutionNumber());

                // Stored in the session before registration runs, so it is set even when the join
                // then fails.
                dpSession.put("activePracticeId", dpInstitution.getObjectId());
                Institution institutionData = dpInstitution.createInstitution();
                ValidateTools.checkIds(institutionData.getVxInstitutionUid(), institutionData.getVxInstitutionNumber());

                if (NetworkType.LIFE.getNetId().equalsIgnoreCase(netId)) {
                    netId = "AIS.eServices";
                    request.setFeatureId("Finding");
                }

                // Execute.
                RegistrationResult<Institution, InstitutionRegistrationInformation> registrationData = getClientApi(dpSession).joinNetworkInstitution(
                        institutionData, netId,
                        request.getFeatureId(), request.isReturnInstitutionKey(), request.getMode(), request.getActivationCode(),
                        new PracticeDirectorySelector(request.getDirDiscriminator(), request.getDirId(), request.getDirIdType()));

                String institutionKey = null;
                if (registrationData != null && registrationData.getParticipant() != null) {
                    setAllowMatchingRequests(dpSession, registrationData.getParticipant().getVxInstitutionUid().toString());

                    request.setVxInstitutionUid(registrationData.getParticipant().getVxInstitutionUid().toString());
                    request.setVxInstitutionNumber(registrationData.getParticipant().getVxInstitutionNumber()); // may be different from the number provided

                    request.setBackgroundTaskId(registrationData.getTaskExecuterLogId());

                    // The super pin is returned only in Silent mode (any case) and only when
                    // registration produced one.
                    if ("Silent".equalsIgnoreCase(request.getMode()) && registrationData.getSuperPin() != null)
                        request.setSuperPin(new String(registrationData.getSuperPin()));

                    // The encoded key is always handed to CdpAdapter below. It goes into the reply
                    // only when the order asks for it.
                    if (registrationData.getSoftwareKey() != null) {
                        institutionKey = Base64.getEncoder().encodeToString(registrationData.getSoftwareKey().getEncoded());
                    }

                    if (request.isReturnInstitutionKey()) {
                        request.setInstitutionKey(institutionKey);
                    }
                } else if(StringUtils.isNotEmpty(request.getVxInstitutionUid())){
                    try {
                        if (StringUtils.isEmpty(request.getVxInstitutionNumber())) {
                            Institution institution = ClientAPI.getInstitution(UUID.fromString(request.getVxInstitutionUid()));
                            if (institution!=null) {
                                request.setVxInstitutionNumber(institution.getVxInstitutionNumber());
                                // Also written into dpInstitution so that CdpAdapter sees the
                                // number.
                                dpInstitution.setVxInstitutionNumber(institution.getVxInstitutionNumber());
                            }
                        }

                        InstitutionKey key = CacheManager.getInstitutionKeyCache().findInstitutionKey(UUID.fromString(request.getVxInstitutionUid()));
                        if (key != null) {
                            PrivateKey privateKey = key.decodePrivateKey();
                            institutionKey = Base64.getEncoder().encodeToString(privateKey.getEncoded());

                            if (request.isReturnInstitutionKey()) {
                                request.setInstitutionKey(institutionKey);
                            }
                        }
                    } catch (Exception exn) {
                        log.error("Couldn't determine institutionKey or/and institutionNumber for uid {}", request.getVxInstitutionUid(), exn);
                    }
                }

                // Called on every path; institutionKey may be null when no key was found.
                CdpAdapter.cdpJoinNetworkInstitution(request, dpInstitution, institutionKey);

                // Return result.
                reply.sendReply2DocPortal(request.toObjectstateObject(request.getObjectId(),
                        request.getOriginId(), "save"));
            } catch (Exception exn) {
                return dpSession.error(exn);
            }
            return dpSession.ok();
        } catch (ClientException e) {
            return e.getErrorType().ordinal();
        } finally {
            Trace.exit(log, "joinNetworkInstitution");
        }
    }

    // DP_RestoreInstitutionKey ========================================================================================================
    @Override
    public int restoreInstitutionKey(ObjectstateObject order, IDocPortalReply reply) {
        Trace.enter(log, "restoreInstitutionKey");

        try {
            DpSession dpSession = getSession(order);
            if (dpSession == null) {
                return ClientErrorType.ILLEGAL_SESSION_ID.ordinal();
            }

            try {
                // Extract ids from order.
                DpRestoreInstitutionKey request = new DpRestoreInstitutionKey(order);

                // A missing parent practice ends up in dpSession.error through the inner catch.
                DpPractice dpInstitution = getParentInstitutionFromMemoryDb(order);

                request.setVxInstitutionUid(dpInstitution.getVxInstitutionUid());

                Institution institutionData = dpInstitution.createInstitution();

                // Execute.
                RegistrationResult<Institution, InstitutionRegistrationInformation> registrationData = getClientApi(dpSession).restoreInstitutionKey(
                        institutionData, request.getSuperPin(),
                        request.isReturnInstitutionKey(), false);

                String institutionKey = null;
                if (registrationData != null && registrationData.getParticipant() != null) {
                    request.setVxInstitutionUid(registrationData.getParticipant().getVxInstitutionUid().toString());
                    request.setVxInstitutionNumber(registrationData.getParticipant().getVxInstitutionNumber());

                    if (registrationData.getSoftwareKey() != null) {
                        institutionKey = Base64.getEncoder().encodeToString(registrationData.getSoftwareKey().getEncoded());
                    }

                    if (request.isReturnInstitutionKey()) {
                        request.setInstitutionKey(institutionKey);
                    }
                }

                // Return result.
                reply.sendReply2DocPortal(request.toObjectstateObject(request.getObjectId(),
                        request.getOriginId(), "save"));
            } catch (Exception exn) {
                return dpSession.error(exn);
            }
            return dpSession.ok();
        } catch (ClientException e) {
            return e.getErrorType().ordinal();
        } finally {
            Trace.exit(log, "restoreInstitutionKey");
        }
    }

    /**
     * The order's parent object must exist and have a non-empty object id. Otherwise
     * MISSING_INSTITUTION_DATA is thrown.
     */
    private DpPractice getParentInstitutionFromMemoryDb(ObjectstateObject order) throws ClientException {
        DocPortal docPortal = DocPortal.getInstance();
        ObjectstateObject institutionObject = docPortal.getParentObjectData(order);
        if (institutionObject != null && !StringUtils.isEmpty(institutionObject.getObjectId())) {
            DpPractice dpInstitution = new DpPractice();
            dpInstitution.fromObjectstateObject(institutionObject);
            return dpInstitution;
        } else {
            throw new ClientException(ClientErrorType.MISSING_INSTITUTION_DATA);
        }
    }

    // DP_NotImplementedYet ========================================================================================================
    private int notImplementedYet(ObjectstateObject order) {
        // Unless the session is missing, this always ends in dpSession.error with
        // FUNCTION_NOT_IMPLEMENTED_YET. The trace is labelled with the order's object name.
        Trace.enter(log, order.getObjectName());

        try {
            DpSession dpSession = getSession(order);
            if (dpSession == null) {
                return ClientErrorType.ILLEGAL_SESSION_ID.ordinal();
            }

            try {
                throw new ClientException(ClientErrorType.FUNCTION_NOT_IMPLEMENTED_YET);
            } catch (Exception exn) {
                return dpSession.error(exn);
            }
        } catch (ClientException e) {
            return e.getErrorType().ordinal();
        } finally {
            Trace.exit(log, order.getObjectName());
        }
    }

    // DP_ActivateInstitution ========================================================================================================
    @Override
    public int activateInstitution(ObjectstateObject order, IDocPortalReply reply) {
        Trace.enter(log, "activateInstitution");

        try {
            DpSession dpSession = getSession(order);
            if (dpSession == null) {
                return ClientErrorType.ILLEGAL_SESSION_ID.ordinal();
            }

            try {
                // Extract ids from order.
                DpActivateInstitution request = new DpActivateInstitution(order);

                // A uid given in the order takes precedence. The parent practice is read only when
                // the uid is empty, and a missing parent then fails the call.
                String vxInstitutionUid = request.getVxInstitutionUid();
                if (StringUtils.isEmpty(vxInstitutionUid)) {
                    DpPractice dpInstitution = getParentInstitutionFromMemoryDb(order);
                    vxInstitutionUid = dpInstitution.getVxInstitutionUid();
                }

                UUID institutionId = ValidateTools.parseVxUid(
                        vxInstitutionUid,
                        ClientErrorType.MISSING_INSTITUTION_ID, ClientErrorType.INVALID_INSTITUTION_ID);

                // Execute.
                if (StringUtils.isNotEmpty(request.getActivationCode())) {
                    request.setActivated(getClientApi(dpSession).activateInstitution(institutionId, request.getActivationCode()));
                } else {
                    request.setActivated(getClientApi(dpSession).activateInstitution(institutionId, null));
                }

                // Return result.
                reply.sendReply2DocPortal(request.toObjectstateObject(request.getObjectId(), request.getOriginId(),
                        request.isActivated() ? "activate" : "inactivate"));
            } catch (Exception exn) {
                return dpSession.error(exn);
            }
            return dpSession.ok();
        } catch (ClientException e) {
            return e.getErrorType().ordinal();
        } finally {
            Trace.exit(log, "activateInstitution");
        }
    }

    // DP_EnrollPatient ========================================================================================================
    @Override
    public int enrollPatient(ObjectstateObject order, IDocPortalReply reply) {
        Trace.enter(log, "enrollPatient");

        try {
            DpSession dpSession = getSession(order);
            if (dpSession == null) {
                return ClientErrorType.ILLEGAL_SESSION_ID.ordinal();
            }

            try {
                DpJoinNetworkPatient request = new DpJoinNetworkPatient(order);

                // Unlike joinNetworkInstitution, the LIFE mapping happens before checkNetId, so
                // the id validated here is "AIS.eServices".
                if (NetworkType.LIFE.getNetId().equalsIgnoreCase(request.getNetId())) {
                    request.setNetId("AIS.eServices");
                    request.setFeatureId("Finding");
                }

                // Compile ids from parent object.
                UUID institutionUid = ValidateTools.parseVxUid(
                        getWorkingInstitutionUid(dpSession, order),
                        ClientErrorType.MISSING_INSTITUTION_ID, ClientErrorType.INVALID_INSTITUTION_ID);
                // Only the invalid case has an error type here, unlike the institution uid above.
                UUID hcpUid = ValidateTools.parseVxUid(request.getVxHcpUid(), null, ClientErrorType.INVALID_HCP_ID);

                String netId = ValidateTools.checkNetId(dpSession.getSystemSpecification(), request.getNetId(),
                        ClientErrorType.MISSING_NET_ID, ClientErrorType.ILLEGAL_NETWORK);

                DpPatient dpPatient = getParentPatientFromMemoryDb(order);

                // Both uids must agree (ignoring case) when both are set. If only one is set, it
                // fills in the other below.
                if (!StringUtils.isEmpty(request.getVxPatientUid()) && !StringUtils.isEmpty(dpPatient.getVxPatientId())
                        && !StringUtils.equalsIgnoreCase(request.getVxPatientUid(), dpPatient.getVxPatientId())) {
                    throw new ClientException(ClientErrorType.ILLEGAL_ARGUMENTS, "Different vxPatientUids in the patient object and " +
                            "the parameters of this function!");
                }

                if (StringUtils.isEmpty(request.getVxPatientUid())) {
                    request.setVxPatientUid(dpPatient.getVxPatientId());
                } else {
                    dpPatient.setVxPatientId(request.getVxPatientUid());
                }
                // The patient number always comes from the patient object, never from the order.
                request.setVxPatientNumber(dpPatient.getVxPatientNumber());

                // The birthday is checked for every feature; the e-mail only when the feature is
                // not ESINVOICE.
                ValidateTools.checkDayOfBirth(dpPatient.getBirthday().getDpDate());
                if (!ContractEsFeatureType.ESINVOICE.getId().equalsIgnoreCase(request.getFeatureId())) {
                    ValidateTools.checkEmail(dpPatient.getEmailAddress());
                }

                // Execute.
                Patient patientData = dpPatient.createPatient();
                ValidateTools.checkIds(patientData.getVxPatientUid(), patientData.getVxPatientNumber());

                // Stays true for non-invoice features. For invoice features it changes only when
                // the server asks for the declaration of consent to be sent.
                Boolean performConsentOfPatient = true;
                if (!ContractEsFeatureType.ESINVOICE.getId().equalsIgnoreCase(request.getFeatureId())) {
                    patientData = getClientApi(dpSession).enrollPatient(institutionUid, hcpUid, patientData, netId);
                } else {
                    // invoice workflow
                    getClientApi(dpSession).validateClientEntityData(patientData, "zip", "streetName", "city");

                    // The consent PDF is looked up only when the patient has an active patient
                    // file object. identifyPatientForFeature is then told whether a PDF is
                    // available.
                    String activePatientFileObjectId = determineActivePatientFileObjectId(dpSession, dpPatient);
                    byte[] consentPdf = null;
                    if (StringUtils.isNotEmpty(activePatientFileObjectId)) {
                        consentPdf = determineInvoiceConsentFileFromServer(institutionUid, patientData.getVxPatientUid());
                    } else {
                        log.warn("No object PatientFile+Activate found for patient objectId {}.", dpPatient.getObjectId());
                    }

                    patientData = getClientApi(dpSession).identifyPatientForFeature(institutionUid, patientData, netId,
                            request.getFeatureId(), request.isUniquelyFound(), consentPdf != null);

                    if (patientData != null && patientData.isSendDeclarationOfConsentToAIS()) {
                        performConsentOfPatient = sendDeclarationOfConsentToAis(dpPatient, activePatientFileObjectId, consentPdf);
                    }
                }
                // Without a returned patient uid, the reply keeps the values taken from the order
                // and the patient object.
                if (patientData != null && patientData.getVxPatientUid() != null) {
                    request.setVxPatientUid(patientData.getVxPatientUid().toString());
                    request.setVxPatientNumber(patientData.getVxPatientNumber());
                    request.setEmailAddress(patientData.getEmail());
                    request.setConsentOfPatient(performConsentOfPatient);
                }

                // Return result.
                reply.sendReply2DocPortal(request.toObjectstateObject(request.getObjectId(),
                        request.getOriginId(), "save"));
            } catch (Exception exn) {
                return dpSession.error(exn);
            }
            return dpSession.ok();
        } catch (ClientException e) {
            return e.getErrorType().ordinal();
        } finally {
            Trace.exit(log, "enrollPatient");
        }
    }

    /**
     * Returns null without reading anything when patientUid is null.
     */
    private byte[] determineInvoiceConsentFileFromServer(UUID institutionUid, UUID patientUid) {
        byte[] consentPdf = null;
        if (patientUid != null) {
            consentPdf = DpDocumentHandler.readInvoiceConsentFile(institutionUid, patientUid);
        }
        return consentPdf;
    }

}
