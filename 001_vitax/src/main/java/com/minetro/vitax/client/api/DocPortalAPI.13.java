package com.minetro.vitax.client.api;
import com.jalmenex.life.client.data.participant.MatchingRequest;
import com.jalmenex.life.participant.dto.MatchingRequestContext;
import com.minetro.docportal.jdpconnect.ObjectstateObject;
import com.minetro.vitax.client.VxClient;
import com.minetro.vitax.client.cdpCloud.CdpAdapter;
import com.minetro.vitax.client.data.Patient;
import com.minetro.vitax.client.data.docportal.DocPortalEntity;
import com.minetro.vitax.client.data.docportal.DpDeOrActivateFeature;
import com.minetro.vitax.client.data.docportal.DpFindChangedRemotePatients;
import com.minetro.vitax.client.data.docportal.DpLifeKeyStatus;
import com.minetro.vitax.client.data.docportal.DpPatient;
import com.minetro.vitax.client.data.docportal.DpPendingAppointmentRequestCount;
import com.minetro.vitax.client.data.docportal.DpPendingMatchingRequest;
import com.minetro.vitax.client.data.docportal.DpRemotePatient;
import com.minetro.vitax.client.data.docportal.DpSession;
import com.minetro.vitax.client.data.docportal.DpUpdateMatchingRequests;
import com.minetro.vitax.client.data.docportal.DpWildfire;
import com.minetro.vitax.client.data.docportal.HostActionType;
import com.minetro.vitax.client.data.docportal.handler.DpMatchingRequestHandler;
import com.minetro.vitax.client.ws.api.data.ClientErrorType;
import com.minetro.vitax.client.ws.api.data.ClientException;
import com.minetro.vitax.client.ws.api.data.PatientNetworkStatus;
import com.minetro.vitax.util.Trace;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.joda.time.DateTime;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Every handler returns an int code: ILLEGAL_SESSION_ID's ordinal when no session exists, a
 * ClientException's ordinal, dpSession.error(exn) for failures inside the request, or
 * dpSession.ok(). Because codes are enum ordinals, reordering ClientErrorType changes what callers
 * receive.
 */
public class DocPortalAPI extends DocPortalImpl implements IDocPortalAPI {

    private static final Logger log = LoggerFactory.getLogger(DocPortalAPI.class);


    /*
     * Request the life key status for the given patient and network and client and
     * feature
     */
    @Deprecated
    @Override
    public int getLifeKeyStatus(ObjectstateObject order, IDocPortalReply reply) {
        final String methodName = "getLifeKeyStatus";
        Trace.enter(log, methodName);

        try {
            DpSession dpSession = getSession(order);
            if (dpSession == null) return ClientErrorType.ILLEGAL_SESSION_ID.ordinal();
            try {
                // Parse incoming request
                DpLifeKeyStatus request = new DpLifeKeyStatus(order);

                // Validate context and parameters
                UUID institutionUid = ValidateTools.parseVxUid(
                        getWorkingInstitutionUid(dpSession, order),
                        ClientErrorType.MISSING_INSTITUTION_ID, ClientErrorType.INVALID_INSTITUTION_ID);
                // The value returned by checkNetId is what reaches the backend, not the raw
                // request value.
                String netId = ValidateTools.checkNetId(dpSession.getSystemSpecification(), request.getNetId(),
                        ClientErrorType.MISSING_NET_ID,
                        ClientErrorType.ILLEGAL_NETWORK);
                // Both null and empty life keys are rejected.
                if (StringUtils.isEmpty(request.getLifeKey())) {
                    throw new ClientException(ClientErrorType.MISSING_LIFE_KEY, request.getLifeKey());
                }
                // Call backend
                PatientNetworkStatus pNS = getClientApi(dpSession).getLifeKeyStatus(
                        institutionUid,
                        request.getLifeKey(),
                        netId,
                        request.getFeatureId());

                // set result values und send the reply
                request.setStatusType(pNS.getStatusType());
                request.setInfoText(pNS.getInfoText());

                // The reply carries the backend status type and info text with object state
                // "open".
                reply.sendReply2DocPortal(request.toObjectstateObject(request.getObjectId(), request.getOriginId(), "open"));

            } catch (Exception exn) {
                log.debug(exn.getLocalizedMessage());
                return dpSession.error(exn);
            }
            return dpSession.ok();
        } catch (ClientException e) {
            return e.getErrorType().ordinal();
        } finally {
            Trace.exit(log, methodName);
        }
    }

    /**
     * All exceptions are logged and swallowed, so a matching failure never reaches the caller.
     */
    private void evaluateMatchingRequests(DocPortalEntity entity, DpSession dpSession, UUID vxInstitutionUid, Patient patient, String patientAisId) {
        final String methodName = "evaluateMatchingRequests";
        Trace.enter(log, methodName);
        try {            
            findMatchingRequestByPatientData(getClientApi(dpSession), vxInstitutionUid, patient, patientAisId, entity);
        } catch (Exception exn) {
            log.error(methodName, exn);
        } finally {
            Trace.exit(log, methodName);
        }
    }

    /**
     * Reading pending matching request count.
     */
    @Override
    public int getPendingMatchingRequestCount(ObjectstateObject order, IDocPortalReply reply) {
        // Trace entries appear under this label rather than under the method name.
        final String methodName = "getEsPendingMatchingRequestCount";
        Trace.enter(log, methodName);
        try {
            DpSession dpSession = getSession(order);
            if (dpSession == null) return ClientErrorType.ILLEGAL_SESSION_ID.ordinal();
            try {
                // Parse incoming request
                DpPendingAppointmentRequestCount object = new DpPendingAppointmentRequestCount(order);
                // Validate context and parameters
                UUID vxInstitutionUid = ValidateTools.parseVxUid(getWorkingInstitutionUid(dpSession, order),
                        ClientErrorType.MISSING_INSTITUTION_ID,
                        ClientErrorType.INVALID_INSTITUTION_ID);
                // Call backend and send the reply
                object.setCount(getClientApi(dpSession).getPendingMatchingRequestCount(vxInstitutionUid));
                // The count is returned on the order object with object state "save".
                reply.sendReply2DocPortal(object.toObjectstateObject(object.getObjectId(), object.getOriginId(), "save"));

            } catch (Exception exn) {
                return dpSession.error(exn);
            }
            return dpSession.ok();
        } catch (ClientException e) {
            return e.getErrorType().ordinal();
        } finally {
            Trace.exit(log, methodName);
        }
    }

    /**
     * Reading the pending matching requests.
     */
    @Override
    public int getPendingMatchingRequests(ObjectstateObject order, IDocPortalReply reply) {
        final String methodName = "getPendingMatchingRequests";
        Trace.enter(log, methodName);
        try {
            DpSession dpSession = getSession(order);
            if (dpSession == null) return ClientErrorType.ILLEGAL_SESSION_ID.ordinal();

            try {
                // Parse incoming request
                DpPendingMatchingRequest object = new DpPendingMatchingRequest(order);
                // Validate context and parameters
                UUID vxInstitutionUid = ValidateTools.parseVxUid(getWorkingInstitutionUid(dpSession, order),
                        ClientErrorType.MISSING_INSTITUTION_ID,
                        ClientErrorType.INVALID_INSTITUTION_ID);
                // Call backend
                Collection<MatchingRequest> matchingRequests = getClientApi(dpSession).getPendingMatchingRequests(vxInstitutionUid);
                //send the reply
                List<ObjectstateObject> results = null;
                // When nothing is pending or no list is produced, the order object itself is sent
                // back in its own state, so DocPortal always receives one reply.
                if (CollectionUtils.isNotEmpty(matchingRequests)) {
                    results = DpMatchingRequestHandler.createPendingMatchingRequestList(object, matchingRequests);
                }
                if (CollectionUtils.isNotEmpty(results)) {
                    DocPortalEntity.addPartAnnotationAndSendReply(results, reply);
                } else {
                    reply.sendReply2DocPortal(object.toObjectstateObject(object.getObjectId(), object.getOriginId(), object.getObjectState()));
                }
            } catch (Exception exn) {
                return dpSession.error(exn);
            }
            return dpSession.ok();
        } catch (ClientException e) {
            return e.getErrorType().ordinal();
        } finally {
            Trace.exit(log, methodName);
        }
    }


    /**
     * Update matching requests in vitax network
     */
    @Override
    public int updateMatchingRequests(ObjectstateObject order, IDocPortalReply reply, final String processType) {
        // The trace name is built from processType; for example, "x" gives "xMatchingRequests".
        // processType is passed unchanged to the backend.
        final String methodName = processType + "MatchingRequests";
        Trace.enter(log, methodName);
        try {
            DpSession dpSession = getSession(order);
            if (dpSession == null) return ClientErrorType.ILLEGAL_SESSION_ID.ordinal();

            try {
                // Validate context and parameters
                UUID vxInstitutionUid = ValidateTools.parseVxUid(getWorkingInstitutionUid(dpSession, order),
                        ClientErrorType.MISSING_INSTITUTION_ID,
                        ClientErrorType.INVALID_INSTITUTION_ID);
                // update matching requests
                DpUpdateMatchingRequests updateMatchingRequests = new DpUpdateMatchingRequests(order);
                getClientApi(dpSession).updateMatchingRequests(vxInstitutionUid, updateMatchingRequests.getPatientIds(), processType);

                reply.sendReply2DocPortal(updateMatchingRequests.toObjectstateObject(updateMatchingRequests.getObjectId(),
                        updateMatchingRequests.getOriginId(),
                        "save"));
            } catch (Exception exn) {
                return dpSession.error(exn);
            }
            return dpSession.ok();
        } catch (ClientException e) {
            return e.getErrorType().ordinal();
        } finally {
            Trace.exit(log, methodName);
        }

    }

    @Override
    public int processWildfire(ObjectstateObject order) {
        Trace.enter(log, "processWildfire");
        // Option to temporary disable Wildfire configuration handling
        if ("true".equalsIgnoreCase(VxClient.getClientConfigOption("Client", "ignoreWildfire"))) {
            log.info("Ignore WildFire hostaction because of entry 'ignoreWildfire=true'. See client.ini...");
            return 0;
        }
        try {
            final DpSession dpSession = getSession(order);
            if (dpSession == null) return ClientErrorType.ILLEGAL_SESSION_ID.ordinal();
            try {
                final DpWildfire wildfire = new DpWildfire(order);
                if (StringUtils.equalsIgnoreCase(wildfire.getOperation(), "set")) {
                    if (StringUtils.isNotEmpty(wildfire.getHost())) {
                        // A non-empty port forwarding config takes precedence over the direct
                        // proxy host, port, user and password. If no listen port matches, the
                        // current proxy setup is left unchanged.
                        if (StringUtils.isNotEmpty(wildfire.getPortForwardConfig())) {
                            final String listenPort = extractListenPort(wildfire);
                            if (StringUtils.isNotEmpty(listenPort)) {
                                log.debug("Setup Wildfire with port forwarding: host {},  port {}", wildfire.getHost(), listenPort);
                                // The old values are cleared first, so the new setup starts from
                                // nothing. The connection watch then runs against the new proxy.
                                VxClient.clearProxyValues();
                                VxClient.setupProxyValues(false, wildfire.getHost(), listenPort, null, null);
                                VxClient.watchNetworkConnection();
                            }
                        } else {
                            // The password is masked here and never written to the log.
                            log.debug("Setup Wildfire Proxy configuration with values host={}, port={}, user={}, password={}", wildfire.getHost(), wildfire.getPort(), wildfire.getUser(), "****");
                            VxClient.clearProxyValues();
                            VxClient.setupProxyValues(false, wildfire.getHost(), wildfire.getPort(), wildfire.getUser(), wildfire.getPassword());
                            VxClient.watchNetworkConnection();
                        }
                    } else {
                        // Without a host, "set" changes nothing and still returns ok.
                        log.debug("Ignore Wildfire Proxy configuration, because hostname is missing!");
                    }
                } else if (StringUtils.equalsIgnoreCase(wildfire.getOperation(), "clear")) {
                    // setupProxy restores the default proxy setup described by client.ini.
                    log.debug("Clear/Reset Wildfire Proxy configuration. Setup Proxy configuration with default values. See content of Client.ini");
                    VxClient.clearProxyValues();
                    VxClient.setupProxy();
                    VxClient.watchNetworkConnection();
                } else {
                    // Unknown operations only log and still return dpSession.ok().
                    log.debug("Unknown Wildfire operation event ({})!", wildfire.getOperation());
                }
            } catch (Exception exn) {
                return dpSession.error(exn);
            }
            return dpSession.ok();
        } catch (ClientException e) {
            return e.getErrorType().ordinal();
        } finally {
            Trace.exit(log, "processWildfire");
        }
    }

    /**
     * This returns null when client.ini lacks Server host or port, or when no entry targets them.
     */
    private String extractListenPort(DpWildfire wildfire) {
        String host = VxClient.getClientConfigOption("Server", "host");
        String port = VxClient.getClientConfigOption("Server", "port");
        if (StringUtils.isNotEmpty(host) && StringUtils.isNotEmpty(port)) {
            // Entries are separated by ';' and columns by ','. Column 1 is the listen port, and
            // columns 2 and 3 are the target server and port. With client.ini Server host=srv and
            // port=443, the entry "x,9000,srv,443" yields "9000". StringUtils.split drops empty
            // tokens, so "x,,srv,443" has only 3 columns and is skipped.
            final String[] lines = StringUtils.split(wildfire.getPortForwardConfig(), ";");
            for (final String line : lines) {
                final String[] cols = StringUtils.split(line, ",");
                if (cols != null && cols.length >= 4) {
                    String listenPort = cols[1];
                    String targetServer = cols[2];
                    String targetPort = cols[3];
                    // The first entry whose target matches wins. Host and port are compared as
                    // text, ignoring case, so "0443" does not match "443".
                    if (StringUtils.equalsIgnoreCase(targetServer, host) && StringUtils.equalsIgnoreCase(targetPort, port)) {
                        return listenPort;
                    }
                }
            }
            // This is reached only when no entry matched the configured server.
            log.debug("Ignore Wildfire Port Forwarding, because host ({}) or port ({}) not found in portforwardconfig ({})!", host, port, wildfire.getPortForwardConfig());

        } else {
            log.debug("Ignore Wildfire Port Forwarding, because of missing host ({}) or port ({}) in client.ini!", host, port);
        }
        return null;
    }

    /**
     * Replies go out through a new DocPortalReply, not through the caller's reply. Backend
     * failures propagate as ClientException.
     */
    private void findMatchingRequestByPatientData(ClientAPI clientImpl, UUID vxInstitutionUid, Patient patient, final String patientAisId, final DocPortalEntity orderObject) throws ClientException {
        final Collection<MatchingRequest> pendingMatchingRequests = clientImpl.getPendingMatchingRequests(vxInstitutionUid);
        final List<MatchingRequest> uniquePatientMatchingRequests = DpMatchingRequestHandler.prepareUniquePatientMatchingRequests(pendingMatchingRequests);
        if (CollectionUtils.isNotEmpty(uniquePatientMatchingRequests)) {
            Collection<MatchingRequest> matchingRequestsForPatient = new ArrayList<>();
            // With a known VxPatientUid, only a request carrying the same uid, compared as text
            // ignoring case, is used. Without one, matchPatient decides by patient data.
            if (patient.getVxPatientUid() != null) {
                // Find only MatchingRequest with same VxPatientUid as passed Patient 
                for (final MatchingRequest request : uniquePatientMatchingRequests) {
                    if (StringUtils.equalsIgnoreCase(request.getPatientUid(), patient.getVxPatientUid().toString())) {
                        // If found existing MatchingRequest for VxPatientUid, then break
                        matchingRequestsForPatient.add(request);
                        // Only the first request with this uid is kept.
                        break;
                    }
                }
                // No MatchingRequest match VxPatientUid, so no further calculations!
                if (CollectionUtils.isEmpty(matchingRequestsForPatient) && log.isTraceEnabled()) {
                    log.trace("Abort findMatchingRequestByPatientData for patient {}, because no MatchingRequests with the same Uid exists.", patient.getVxPatientUid());
                }
            } else {
                // Force complex MatchingRequest Calculations
                matchingRequestsForPatient = DpMatchingRequestHandler.matchPatient(uniquePatientMatchingRequests, patient);
            }
            if (CollectionUtils.isNotEmpty(matchingRequestsForPatient)) {
                // The context is built from all pending requests, not only from the deduplicated
                // list used for matching.
                final Map<String, Set<MatchingRequestContext>> patientContext = DpMatchingRequestHandler.prepareMatchingRequestsContext(pendingMatchingRequests);
                    List<ObjectstateObject> results = null;
                    if (CollectionUtils.isNotEmpty(matchingRequestsForPatient)) {
                        results = DpMatchingRequestHandler.createMatchingResultList(orderObject, patientAisId, matchingRequestsForPatient, patientContext);
                    }
                    if (CollectionUtils.isNotEmpty(results)) {
                        DocPortalEntity.addPartAnnotationAndSendReply(results, new DocPortalReply());
                    }

            } else {
                if (log.isTraceEnabled())
                    log.trace("No matchingRequests for patient (aisID: {}) found.", patientAisId);
            }
        } else {
            if (log.isTraceEnabled())
                log.trace("No matchingRequests for institution {} found.", vxInstitutionUid.toString());
        }

    }

    @Override
    public int activateFeatureOfInstitution(ObjectstateObject order, IDocPortalReply reply) {
        Trace.enter(log, "activateFeatureOfInstitution");
        try {
            return deOrActivateFeatureOfInstitution(order, reply, true);
        } catch (ClientException e) {
            return e.getErrorType().ordinal();
        } finally {
            Trace.exit(log, "activateFeatureOfInstitution");
        }
    }

    @Override
    public int deactivateFeatureOfInstitution(ObjectstateObject order, IDocPortalReply reply) {
        Trace.enter(log, "deactivateFeatureOfInstitution");

        try {
            return deOrActivateFeatureOfInstitution(order, reply, false);
        } catch (ClientException e) {
            return e.getErrorType().ordinal();
        } finally {
            Trace.exit(log, "deactivateFeatureOfInstitution");
        }
    }

    /**
     * This is shared by activate and deactivate, and the flag is handed straight to
     * changePracticeFlag. A ClientException from getSession propagates to the callers, which turn
     * it into an ordinal.
     */
    private int deOrActivateFeatureOfInstitution(ObjectstateObject order, IDocPortalReply reply, boolean activate) throws ClientException {
        final DpSession dpSession = getSession(order);
        if (dpSession == null) return ClientErrorType.ILLEGAL_SESSION_ID.ordinal();
        try {
            // Parse incoming request
            DpDeOrActivateFeature request = new DpDeOrActivateFeature(order);
            // Validate context and parameters
            UUID vxInstitutionUid = ValidateTools.parseVxUid(getWorkingInstitutionUid(dpSession, order),
                    ClientErrorType.MISSING_INSTITUTION_ID,
                    ClientErrorType.INVALID_INSTITUTION_ID);
            String netId = ValidateTools.checkNetId(dpSession.getSystemSpecification(),
                    request.getNetId(),
                    ClientErrorType.MISSING_NET_ID,
                    ClientErrorType.ILLEGAL_NETWORK);
            // The feature id is checked before any backend call.
            ValidateTools.checkFeatureId(request.getFeatureId());
            // Call backend
            getClientApi(dpSession).changePracticeFlag(vxInstitutionUid, netId, request.getFeatureId(), activate);
            //send the reply
            reply.sendReply2DocPortal(request.toObjectstateObject(request.getObjectId(), request.getOriginId(), "save"));
        } catch (Exception exn) {
            return dpSession.error(exn);
        }
        return dpSession.ok();
    }

    @Override
    public int findChangedRemotePatients(ObjectstateObject order, IDocPortalReply reply) {
        Trace.enter(log, "findChangedRemotePatients");
        try {
            final DpSession dpSession = getSession(order);
            if (dpSession == null) return ClientErrorType.ILLEGAL_SESSION_ID.ordinal();

            try {
                // Parse incoming request
                DpFindChangedRemotePatients object = new DpFindChangedRemotePatients(order);

                // Validate context and parameters
                UUID vxInstitutionUid = ValidateTools.parseVxUid(getWorkingInstitutionUid(dpSession, order),
                        ClientErrorType.MISSING_INSTITUTION_ID,
                        ClientErrorType.INVALID_INSTITUTION_ID);
                DateTime lastSynchDate = null;
                // A missing or empty last sync date is passed to the backend as null.
                if (object.getLastSyncDate() != null && !object.getLastSyncDate().isEmpty()) {
                    lastSynchDate = object.getLastSyncDate().getDateTime();
                }
                // Call backend
                List<ObjectstateObject> results = null;
                if (CdpAdapter.useCdpBridge(vxInstitutionUid)) {
                    // The Joda DateTime is converted to java.util.Date by its millis. A null date
                    // stays null.
                    final List<DpRemotePatient> dpRemotePatients = CdpAdapter.cdpFindChangedRemotePatients(vxInstitutionUid, lastSynchDate != null ? new Date(lastSynchDate.getMillis()) : null);
                    // A null result is logged as 0.
                    log.debug("Got {} changed patients from CdpBridge.", CollectionUtils.isEmpty(dpRemotePatients) ? 0 : CollectionUtils.size(dpRemotePatients));

                    if (CollectionUtils.isNotEmpty(dpRemotePatients)) {
                        results = object.fromDpRemotePatients(dpRemotePatients);
                    }

                } else {
                    // Access ProStorage directly
                    final Collection<com.jalmenex.life.client.data.prostorage.Patient> changedPatients = getClientApi(dpSession).findChangedRemotePatients(vxInstitutionUid, lastSynchDate, object.isIgnoreAppId());
                    log.debug("Find {} changed patients.", CollectionUtils.isEmpty(changedPatients) ? 0 : CollectionUtils.size(changedPatients));

                    if (CollectionUtils.isNotEmpty(changedPatients)) {
                        results = object.fromProStoragePatients(changedPatients);
                    }
                }
                //send the reply
                if (CollectionUtils.isNotEmpty(results)) {
                    DocPortalEntity.addPartAnnotationAndSendReply(results, reply);
                } else {
                    reply.sendReply2DocPortal(object.toObjectstateObject(object.getObjectId(), object.getOriginId(), object.getObjectState()));
                }
            } catch (Exception exn) {
                return dpSession.error(exn);
            }
            return dpSession.ok();
        } catch (ClientException e) {
            return e.getErrorType().ordinal();
        } finally {
            Trace.exit(log, "findChangedRemotePatients");
        }
    }

    @Override
    public int updateRemotePatientByObjectState(ObjectstateObject order) {
        Trace.enter(log, "updateRemotePatientByObjectState");
        try {
            final DocPortalEntity request = new DocPortalEntity(HostActionType.Patient);
            request.mapDpEntity(order);
            DpSession dpSession = getSession(order);
            if (dpSession == null) return ClientErrorType.ILLEGAL_SESSION_ID.ordinal();

            try {
                // Validate context and parameters
                UUID vxInstitutionUid = ValidateTools.parseVxUid(getWorkingInstitutionUid(dpSession, order),
                        ClientErrorType.MISSING_INSTITUTION_ID,
                        ClientErrorType.INVALID_INSTITUTION_ID);
                // A null result is accepted: startUpdateRemotePatientByObjectState then logs and
                // returns 0 without syncing.
                ObjectstateObject patientObject = completeObjectStateObject(order);
                int rc = startUpdateRemotePatientByObjectState(vxInstitutionUid, dpSession, patientObject);
                // A nonzero code from the sync is only logged. The method still returns
                // dpSession.ok().
                if (rc != 0) {
                    log.warn("updateRemotePatientByObjectState aborted with error code: {}", rc);
                }
            } catch (Exception exn) {
                return dpSession.error(exn);
            }
            return dpSession.ok();
        } catch (ClientException e) {
            return e.getErrorType().ordinal();
        } finally {
            Trace.exit(log, "updateRemotePatientByObjectState");
        }
    }

    private int startUpdateRemotePatientByObjectState(UUID vxInstitutionUid, DpSession dpSession, ObjectstateObject patientObject) throws ClientException {
        if (patientObject != null) {
            if (vxInstitutionUid != null) {
                DpRemotePatient dpRemotePatient = new DpRemotePatient();
                dpRemotePatient.setSyncStatus(patientObject.getObjectState());
                dpRemotePatient.setPatientAisId(patientObject.getObjectId());
                DpPatient dpPatient = new DpPatient();
                dpPatient.fromObjectstateObject(patientObject);
                dpRemotePatient.setPatient(dpPatient);
                // Objects in state "delete" skip validation and are passed to the backend as they
                // are.
                if (!"delete".equalsIgnoreCase(patientObject.getObjectState())) {
                    dpRemotePatient.validateBeforeRemoteSync();
                    // A nonzero validation result is returned before anything is sent to the
                    // backend.
                    int validationError = validateProStoragePatient(dpSession, dpPatient, dpRemotePatient.getPatientAisId(), CdpAdapter.useCdpBridge(vxInstitutionUid));
                    if (validationError != 0) {
                        return validationError;
                    }
                }

                getClientApi(dpSession).updateRemotePatients(
                        vxInstitutionUid,
                        Collections.singletonList(dpRemotePatient),
                        true,
                        true);
            } else {
                log.debug("Don't start sync webedition for patient {}, no vxInstitutionUid could be determined", patientObject.getObjectId());
            }
        } else {
            log.debug("Don't start sync webedition for patient, patient object could not found in memoryDb");
        }
        // 0 is also returned when nothing was synced because the object or the institution uid was
        // null.
        return 0;
    }

}
