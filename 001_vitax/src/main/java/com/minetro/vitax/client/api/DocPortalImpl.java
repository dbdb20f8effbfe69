package com.minetro.vitax.client.api;

import com.jalmenex.life.appointment.helper.BooleanHelper;
import com.jalmenex.life.participant.dto.InstitutionConfig;
import com.jalmenex.life.participant.dto.InstitutionConfigOption;
import com.minetro.docportal.jdpconnect.ObjectstateObject;
import com.minetro.vitax.client.DocPortal;
import com.minetro.vitax.client.OfficeModel;
import com.minetro.vitax.client.VxClient;
import com.minetro.vitax.client.cache.CacheManager;
import com.minetro.vitax.client.data.InstitutionKey;
import com.minetro.vitax.client.data.docportal.DocPortalEntity;
import com.minetro.vitax.client.data.docportal.DpSession;
import com.minetro.vitax.client.data.docportal.DpShutdown;
import com.minetro.vitax.client.data.docportal.HostActionType;
import com.minetro.vitax.client.ui.VxHelp;
import com.minetro.vitax.client.ws.api.data.ClientErrorType;
import com.minetro.vitax.client.ws.api.data.ClientException;
import com.minetro.vitax.client.ws.api.data.ErrorObject;
import com.minetro.vitax.client.ws.api.data.SystemSpecification;
import com.minetro.vitax.util.Trace;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.apache.commons.lang3.StringUtils;
import org.jdesktop.application.Application;
import org.slf4j.Logger;

public class DocPortalImpl {

    private final Logger log;

    /**
     * Sessions keyed by host id. Lookups elsewhere pass the origin id, so an entry is found only
     * when its host id equals that origin id.
     */
    private final Map<String, DpSession> dpSessions = new HashMap<String, DpSession>(); // host sessions by host id
    /**
     * Institution uids whose admin settings were stored. It is shared by all sessions, so each uid
     * runs at most once per client, whichever host sent it.
     */
    private final List<String> adminSettingsDone = Collections.synchronizedList(new ArrayList<String>());

    public DocPortalImpl(Logger log) {
        this.log = log;
    }

    /**
     * Gets the host session for the given object, creating one if none exists yet.
     * 
     * @see #createSession(String, String, String)
     * @param object
     *            objectstate object containing attributes of working host
     * @return {@link DpSession} or null
     */
    public DpSession getSession(ObjectstateObject object) throws ClientException {

        // check if a vitax client is shutting down
        if (VxClient.isShuttingDown())
            throw new ClientException(ClientErrorType.IS_SHUTTING_DOWN);

        DpSession dpSession = null;

        if (object == null) {
            log.error("object = null!!");
            return dpSession;
        }

        log.trace("SessionParams: ObjectId: {} - Objectname: {} - OriginId: {} - OrginName: {} - InstitutionUid: {}", object.getObjectId(),
                object.getObjectName(), object.getObjectAnnotationValue("originid"),
                object.getObjectAnnotationValue("origin"), object.getObjectPropertyValue("vxinstitutionuid"));

        final DocPortalEntity dpEntity = new DocPortalEntity(object.getObjectName());
        dpEntity.mapDpEntity(object);

        // Without an origin id no session is looked up or created, and null is returned.
        if ((StringUtils.isNotEmpty(dpEntity.getOriginId()))) {
            dpSession = getSession(dpEntity.getOriginId());
            if (dpSession == null) {
                // A lookup miss creates and registers a new session, so calling this getter has a
                // side effect.
                String id = createDpSessionId(object);
                if (id != null) {
                    // The returned id is the host id under which createSession stored the session.
                    dpSession = dpSessions.get(id);
                }
            }
        }
        return dpSession;
    }

    /**
     * Gets active {@link DpSession} from the session map
     * 
     * @param dpSessionId
     *            id of the concerning {@link DpSession}
     */
    public DpSession getSession(String dpSessionId) {
        return dpSessions.get(dpSessionId);
    }

    /**
     * Gets {@link DpSession} with active institution Uid. In case several active sessions exist the first with an active practice and a
     * host id other than "0" has precedence, otherwise it is the last session with an active institution
     * 
     * @return {@link DpSession} or null
     */
    public DpSession findActiveInstitutionSession() {

        DpSession foundSession = null;
        // HashMap iteration order is unspecified, so "first" and "last" among several matches
        // depend on the map, not on creation order.
        for (DpSession session : dpSessions.values()) {
            String instituionUid = (String) session.get("activeInstitutionUid");
            if (instituionUid != null) {
                // Preferred match: a practice is active and the host id is not "0".
                if (session.get("activePracticeId") != null && !StringUtils.equals(session.getHostId(), "0")) {
                    return session;
                }
                // The fallback is overwritten by each later match, so the last institution-only
                // session in iteration order wins.
                foundSession = session;
            }
        }
        return foundSession;
    }

    /**
     * Gets related {@link DpSession} with a passed active institution Uid. In case several active sessions exist the first with an active
     * practice and a host id other than "0" has precedence, otherwise it is the last session with this active institution uid
     * 
     * @param vxInstitutionid
     *            - this active institution uid has to be used to retrieve the corresponding active session
     * @return {@link DpSession} or null
     */
    public DpSession getActiveInstitutionSession(String vxInstitutionid) {

        DpSession foundSession = null;
        for (DpSession session : dpSessions.values()) {
            String instituionUid = (String) session.get("activeInstitutionUid");
            // The comparison ignores case. A null argument never matches, so null is returned.
            if (instituionUid != null && instituionUid.equalsIgnoreCase(vxInstitutionid)) {
                if (session.get("activePracticeId") != null && !StringUtils.equals(session.getHostId(), "0")) {
                    return session;
                }
                foundSession = session;
            }
        }
        return foundSession;
    }

    /**
     * Gets {@link DpSession} with active practice id.
     * 
     * @return {@link DpSession} or null
     */
    public DpSession findActivePracticeSession() {

        for (DpSession session : dpSessions.values()) {
            String practiceId = (String) session.get("activePracticeId");
            if (practiceId != null) {
                return session;
            }
        }
        return null;
    }

    /**
     * Gets {@link DpSession} by name specified {@link SystemSpecification#setName(String)}.
     * 
     * @see SystemSpecification#setName(String) {@link SystemSpecification#getName()}
     * @param hostName
     *            host name
     * @return {@link DpSession} or null
     */
    public DpSession findSessionByHostName(String hostName) {

        // A null host name or a session without a named specification never matches. Names compare
        // ignoring case.
        for (DpSession session : dpSessions.values()) {
            if (hostName != null) {
                if (session.getSystemSpecification() != null) {
                    if (session.getSystemSpecification().getName() != null) {
                        if (hostName.equalsIgnoreCase(session.getSystemSpecification().getName())) {
                            return session;
                        }
                    }
                }
            }
        }
        return null;
    }

    /**
     * Gets {@link ClientAPI} from the active {@link DpSession}.
     * 
     * @param dpSession
     *            the active {@link DpSession}
     */
    public ClientAPI getClientApi(DpSession dpSession) {

        // A null session fails with the localized invalid-session text rather than a
        // NullPointerException.
        if (dpSession == null) {
            throw new IllegalArgumentException(Application.getInstance().getContext().getResourceMap(getClass())
                    .getString("IvalidSession.Text"));
        }
        ClientAPI clientApi = (ClientAPI) dpSession.get("clientApi");
        // Help initialisation is best effort. Any exception is dropped, and the client API, which
        // may be null, is still returned.
        try {
            VxHelp.getInstance().init(clientApi.getCallingPrimarySystem());
        } catch (Exception e) {
        }
        return clientApi;
    }

    /**
     * Creates the host session for the given object.
     * 
     * @see #createSession(String, String, String)
     * @param object
     *            objectstate object containing attributes of working host
     * @return the {@linkplain DpSession} id
     */
    public String createDpSessionId(ObjectstateObject object) {

        String sessionId = null;
        if (object == null) {
            log.error("createDpSessionId object = null!!");
            return sessionId;
        }

        log.trace("SessionParams: ObjectId: {} - Objectname: {} - OriginId: {} - OrginName: {} - InstitutionUid: {}", object.getObjectId(),
                object.getObjectName(), object.getObjectAnnotationValue("originid"),
                object.getObjectAnnotationValue("origin"), object.getObjectPropertyValue("vxinstitutionuid"));

        final DocPortalEntity dpEntity = new DocPortalEntity(object.getObjectName());
        dpEntity.mapDpEntity(object);

        // The host version is read by origin id before the session exists, so it is passed to the
        // new client API.
        final String hostVersion = DocPortal.getInstance().getForeignHostVersion(dpEntity.getOriginId());
        sessionId = createSession(dpEntity.getOriginId(), dpEntity.getOrigin(), hostVersion);

        return sessionId;
    }

    /**
     * Creates a host session if needed and adds it to map of active {@linkplain DpSession}s.
     * 
     * @param originId
     *            origin id of the host
     * @param origin
     *            Name of the {@linkplain SystemSpecification}
     * @param hostVersion
     *            version {@linkplain String} of the host
     * @return the {@linkplain DpSession} id
     */
    private String createSession(String originId, String origin, String hostVersion) {

        String sessionId = null;

        String primaryHcpSystem = "AIS"; // proposed value

        // A supplied origin name is upper-cased. Without one, the name is taken from DocPortal's
        // host name for the origin id.
        if (StringUtils.isNotEmpty(origin)) {
            origin = origin.toUpperCase();
        } else {
            origin = DocPortal.getInstance().getHostName(originId);
        }
        // An empty origin id creates nothing and yields a null session id.
        if (StringUtils.isEmpty(originId)) {

            log.error("No host specification provided");
        } else {

            final SystemSpecification systemSpecification = new SystemSpecification();
            systemSpecification.setName(origin);
            primaryHcpSystem = systemSpecification.getName();
            // An existing session is reused and keeps its original system specification. The new
            // specification only names the client API.
            DpSession dpSession = getSession(originId);
            if (dpSession == null) {
                dpSession = new DpSession(originId, systemSpecification);
            }
            if (StringUtils.isEmpty(origin)) {
                log.error("No host name provided");
                origin = " "; // fake host name for further usage
            }
            // Each call replaces any client API stored earlier on this session.
            dpSession.put("clientApi", new ClientAPI(primaryHcpSystem, hostVersion));

            // The session is stored and returned under its host id.
            dpSessions.put(dpSession.getHostId(), dpSession);
            sessionId = dpSession.getHostId();
        }
        return sessionId;
    }

    /**
     * Shut down host session.
     * 
     * @see ClientAPI#shutdown()
     * @see DpSession#DpSession(String, SystemSpecification)
     * @param object
     *            object identifying the host of the {@linkplain DpSession}
     * @param forcedExit
     *            quit the client if no host session is left
     * @return zero in case of success
     */
    public int closeDpSession(ObjectstateObject object, boolean forcedExit) {

        // The object is not null-checked here.
        final DocPortalEntity dpEntity = new DocPortalEntity(object.getObjectName());
        dpEntity.mapDpEntity(object);

        DpSession dpSession = getSession(dpEntity.getOriginId());

        // close host/client session
        if (dpSession == null) {
            // Errors are returned as ClientErrorType ordinals. 0 means success.
            return ClientErrorType.ILLEGAL_SESSION_ID.ordinal();
        }
        ClientAPI clientApi = getClientApi(dpSession);

        if (clientApi != null) {
            clientApi.dispose();
        }
        // The entry is removed by origin id, matching the key used by the lookup above.
        dpSessions.remove(dpEntity.getOriginId());
        log.trace("{} dpSessions still alive", dpSessions.size());
        // exit if no other host session is left
        if (forcedExit && dpSessions.isEmpty()) {
            quit();
        }
        return 0;
    }

    /**
     * Get working instUid added from the creating previously:<br>
     * Gets the working instuid from the received {@link ObjectstateObject}; <br>
     * if still needed use the parent objects instuid, <br>
     * if still needed use the active instuid - this should for sure be set when arrived at this place
     * 
     * @param object
     *            received {@link ObjectstateObject}
     * @return the found working instuid or null
     */
    public String getWorkingInstitutionUid(DpSession dpSession, ObjectstateObject object) {
        // The active institution is used as the final fallback.
        String workingInst = getWorkingInstitutionUid(dpSession, object, true);
        if (dpSession != null && StringUtils.isNotEmpty(workingInst)) {
            // The admin settings for an institution are attempted here. They succeed at most once
            // per uid.
            storeSpecificInstitutionAdminSettings(dpSession, workingInst);
        }
        if (StringUtils.isEmpty(workingInst)) {
            log.trace("Cannot determine the working institutionUid!");
        }
        return workingInst;
    }

    /**
     * Get working instUid added from the creating previously:<br>
     * Gets the working instuid from the received {@link ObjectstateObject}; <br>
     * if still needed use the parent objects instuid, <br>
     * if still needed use the active instuid - this should for sure be set when arrived at this place
     * 
     * @param object
     *            received {@link ObjectstateObject}
     * @return the found working instuid or null
     */
    public String getWorkingInstitutionUid(DpSession dpSession, ObjectstateObject object, boolean determineActiveUid) {

        // A null session is rejected before the object is read.
        if (dpSession == null) {
            throw new IllegalArgumentException(Application.getInstance().getContext().getResourceMap(getClass())
                    .getString("AbstractWebServiceImpl.IvalidSession.Text"));
        }
        String instUid = object.getObjectPropertyValue("vxinstitutionuid");

        // Resolution order: the object's own uid, then the parent practice's uid, then the
        // session's active uid.
        if (StringUtils.isNotEmpty(instUid)) {
            // The first uid seen becomes the session's active institution only if none is set yet.
            storeSessionInstitutionIfEmpty(dpSession, instUid);
            log.info("Working institutionUid from Customfunction: {}", instUid);
            return instUid;
        } else {
            // If this event is somehow connected with any hierarchical structure, e.g. patient in a chipcard slot, the patient has a
            // parent object in the structure (where the institutionUid should be stored)
            if (object.getParentObjectName() != null
                    && object.getParentObjectName().equalsIgnoreCase(HostActionType.Practice.getName())) {
                ObjectstateObject parentObject = DocPortal.getInstance().getParentObjectData(object);

                if (parentObject != null) {
                    instUid = parentObject.getObjectPropertyValue("vxinstitutionuid");
                    if (StringUtils.isNotEmpty(instUid)) {
                        log.info("Working institutionUid from parent object: {}", instUid);
                        storeSessionInstitutionIfEmpty(dpSession, instUid);
                        return instUid;
                    } else {
                        log.info(
                                "The parent practice object has no institutionUid. The parent object was: {}",
                                object.getParentObjectId());
                        // A practice parent without a uid ends the search with null. It does not
                        // fall back to the active institution.
                        return null;
                    }
                } else {
                    log.info("Could not read the working institutionUid from parent object: {}", object.getParentObjectId());
                    return null;
                }
            }
        }

        // At this point, the institution has to be used, which was set on activating an institution
        return (determineActiveUid ? getActiveInstitutionUid(dpSession) : null);
    }

    /**
     * Stores the given institution as active one if the session has none yet.
     * 
     * @param dpSession
     * @param instUid
     */
    private void storeSessionInstitutionIfEmpty(DpSession dpSession, String instUid) {
        String storedInst = (String) dpSession.get("activeInstitutionUid");
        // Runs only while the session has no active institution, so an already active one is never
        // replaced.
        if (StringUtils.isEmpty(storedInst) && !StringUtils.equalsIgnoreCase(instUid, storedInst))
            try {
                storeActiveInstitution(dpSession, instUid);
            } catch (ClientException e) {
            }
    }

    /**
     * Determines the active instuid of the passed host session<br>
     * 
     * @param dpSession
     *            the host session
     * @return the found active instuid or null
     */
    private String getActiveInstitutionUid(DpSession dpSession) {
        String instUid = (String) dpSession.get("activeInstitutionUid");
        log.info("Active institutionUid: {}", instUid);
        return instUid;
    }

    /**
     * Determines the active practiceId of the passed host session<br>
     * 
     * @param dpSession
     *            the host session
     * @return the found active practiceId or null
     */
    public String getActivePracticeId(DpSession dpSession) {
        String practiceId = (String) dpSession.get("activePracticeId");
        log.info("Active practiceId: {}", practiceId);
        return practiceId;
    }

    /**
     * Store a working institution id on internal map.
     * 
     * @see #getWorkingInstitutionUid(DpSession,ObjectstateObject)
     * @see #removeActiveInstitution(ObjectstateObject)
     * @param object
     *            the caller by which the working host&#7492;s
     *            {@linkplain DocPortalEntity#getOriginId() originId} can be determined
     * @return zero in case of success
     */
    public int storeActiveInstitution(ObjectstateObject object) {

        // The previous institution, practice and patient assignments are cleared first. They stay
        // cleared even if later steps fail.
        removeActiveInstitution(object);

        Trace.enter(log, "storeActiveInstitution", object);
        if (object == null) {
            // A null object counts as success.
            return ClientErrorType.OK.ordinal();
        } else {
            final DocPortalEntity dpEntity = new DocPortalEntity(object.getObjectName());
            dpEntity.mapDpEntity(object);
            try {
                // An empty origin id is only logged, and the method still reports OK.
                if (StringUtils.isEmpty(dpEntity.getOriginId())) {
                    log.error("No host specification provided");
                } else {
                    if (StringUtils.isEmpty(dpEntity.getOrigin())) {
                        log.error("No host specification name provided");
                    }

                    DpSession dpSession = null;
                    try {
                        // This may create and register a session. Any failure, including a client
                        // shutdown, becomes ILLEGAL_SESSION_ID below.
                        dpSession = getSession(object);
                    } catch (Exception e) {
                    }
                    if (dpSession == null) {
                        return ClientErrorType.ILLEGAL_SESSION_ID.ordinal();
                    }

                    try {
                        String vxInstUid = object.getObjectPropertyValue("vxinstitutionuid");
                        // Without a uid on the object, the uid of the object's data fetched from
                        // DocPortal is used.
                        if (StringUtils.isEmpty(vxInstUid)) {
                            ObjectstateObject practice = DocPortal.getInstance().getObjectData(object);
                            if (practice != null) {
                                vxInstUid = practice.getObjectPropertyValue("vxinstitutionuid");
                            }
                        }

                        // The practice id is stored before the uid is validated. An invalid uid
                        // still leaves the practice active and returns the session error.
                        dpSession.put("activePracticeId", object.getObjectId());
                        storeActiveInstitution(dpSession, vxInstUid);
                    } catch (Exception exn) {
                        return dpSession.error(exn);
                    }
                    // The session is re-registered under its host id.
                    dpSessions.put(dpSession.getHostId(), dpSession);

                }
            } finally {
                Trace.exit(log, "storeActiveInstitution");
            }
        }
        return ClientErrorType.OK.ordinal();

    }

    /**
     * Be sure, that we have only one institution chosen
     * 
     * @param session
     * @param vxInstUid
     * @throws ClientException
     */
    private void storeActiveInstitution(DpSession session, String vxInstUid) throws ClientException {
        // An empty uid stores nothing, so the session keeps no active institution after the
        // removal done by the caller.
        if (StringUtils.isNotEmpty(vxInstUid)) {
            // Parse idx to test standard value ("vx<GUID>"). If this fails, an exception (MISSING_INSTITUTION_ID or
            // INVALID_INSTITUTION_ID) is thrown.
            ValidateTools.parseVxUid(vxInstUid, ClientErrorType.MISSING_INSTITUTION_ID,
                    ClientErrorType.INVALID_INSTITUTION_ID);
            // Stored only after validation passes, so an unparseable uid never becomes active.
            session.put("activeInstitutionUid", vxInstUid);

            // Runs after storing, for each newly stored institution.
            setAllowMatchingRequests(session, vxInstUid);
        }
    }

    /**
     * provides the possibility to change the settings once by uuid
     * 
     * @param dpSession
     * @param instuid
     */
    private void storeSpecificInstitutionAdminSettings(DpSession dpSession, String instuid) {
        if (StringUtils.isNotEmpty(instuid)) {
            // contains and add are separate calls on the synchronized list, not one atomic step.
            if (!adminSettingsDone.contains(instuid)) {
                // test if only valid instid is given.
                InstitutionKey key = null;
                try {
                    // A string that UUID.fromString rejects, or one without a cached institution
                    // key, leaves key null. Nothing is stored and the uid is not marked, so later
                    // calls try again.
                    key = CacheManager.getInstitutionKeyCache().findInstitutionKey(UUID.fromString(instuid));
                } catch (Exception e) {

                }
                try {
                    if (key != null) {
                        getClientApi(dpSession).storeSpecificInstitutionAdminSettings(UUID.fromString(instuid));
                        // to be sure it is only called once
                        adminSettingsDone.add(instuid);
                        dpSession.put("specialAdminSettings", true);
                    }
                } catch (Exception exn) {
                    log.debug("Error in storeSpecificInstitutionAdminSettings", exn);
                }
            }
        }
    }

    /**
     * Setting allowMatchingRequests to true
     * <p>
     * In case that matching requests are allowed for the host and allowMatchingRequests is not enabled in the institution config, it sets
     * the corresponding institution config option.<br>
     * No exception is thrown
     * 
     * @param dpSession
     * @param instUid
     */
    protected void setAllowMatchingRequests(DpSession dpSession, String instUid) {
        try {
            // Only for hosts DocPortal marks as allowing matching requests.
            if (StringUtils.isNotEmpty(instUid) && DocPortal.getInstance().isAllowMatchingRequests(dpSession.getHostId())) {
                ClientAPI clientApi = getClientApi(dpSession);
                InstitutionConfig config = OfficeModel.getInstance(UUID.fromString(instUid)).getEServices().getInstitutionConfig();

                // The config is updated only while the option reads as false, so repeated calls
                // write at most once per enabled state.
                if (!BooleanHelper.valueOf((String) config.getProperties().get(InstitutionConfigOption.allowMatchingRequests.name()))) {
                    Map<String, String> values = new HashMap<String, String>();
                    values.put(InstitutionConfigOption.allowMatchingRequests.name(), String.valueOf(true));

                    clientApi.updateInstitutionConfig(UUID.fromString(instUid), values);
                }
            }
        } catch (Exception exn) {
            // Failures are logged and swallowed. Callers never see an exception from this method.
            log.warn("Couldn't set institution ({}) config option {} for host {}.", instUid,
                    InstitutionConfigOption.allowMatchingRequests.name(), dpSession.getHostId());
        }
    }

    /**
     * Remove active institution resp. active working patient
     * 
     * @see #getWorkingInstitutionUid(DpSession,ObjectstateObject)
     * @see #storeActiveInstitution(ObjectstateObject)
     * @param order
     *            the caller by which the working host&#7492;s
     *            {@linkplain DocPortalEntity#getOriginId() originId} can be determined
     */
    private void removeActiveInstitution(ObjectstateObject order) {
        Trace.enter(log, "removeActiveInstitution", order);

        if (order == null) {
            return;
        } else {
            final DocPortalEntity dpEntity = new DocPortalEntity(order.getObjectName());
            dpEntity.mapDpEntity(order);

            try {
                // Both origin id and origin name are required here, whereas storeActiveInstitution
                // needs only the origin id.
                if (StringUtils.isEmpty(dpEntity.getOriginId()) || StringUtils.isEmpty(dpEntity.getOrigin())) {
                    log.error("No host specification provided");
                } else {
                    DpSession dpSession = getSession(dpEntity.getOriginId());
                    if (dpSession != null) {
                        dpSession.remove("activeInstitutionUid");
                        dpSession.remove("activePracticeId");
                        dpSession.removePatientAssignments();
                    }
                }
            } finally {
                Trace.exit(log, "removeActiveInstitution");
            }
        }
    }

    /**
     * Shut down the complete client.
     * 
     * @see ClientAPI#shutdown()
     * @return zero in case of success.
     */
    public int quit() {
        Trace.enter(log, "quit");
        try {
            // Shutdown runs on a separate thread named "Quit" after about one second, so this
            // method returns 0 at once and the caller can finish, e.g. sending the shutdown reply.
            Thread t = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                    }
                    log.trace("shutting down");
                    ClientAPI.shutdown();// shut down the last running client
                }
            }, "Quit");
            t.start();
        } finally {
            Trace.exit(log, "quit");
        }
        return 0;
    }

    /**
     * Receive last error.
     * 
     * @param dpSessionid
     *            given session id
     * @return last occurred error or {@linkplain ErrorObject#illegalSessionId()} in case of no matching {@linkplain DpSession}
     */
    public ErrorObject getLastError(String dpSessionid) {
        ErrorObject ret = null;
        DpSession dpSession = getSession(dpSessionid);
        // An unknown id yields the illegal-session error object instead of null.
        if (dpSession == null) {
            ret = ErrorObject.illegalSessionId();
        } else {
            ret = dpSession.getLastError();
        }
        return ret;
    }

    /**
     * Replies to the shutdown request and quits the client.
     * 
     * @see DpShutdown
     * @param order
     *            received {@linkplain ObjectstateObject}
     * @return zero in case of success
     * @throws ClientException
     *             if the shutdown is not forced and another host is still connected
     */
    public int shutdown(ObjectstateObject order, IDocPortalReply reply) throws ClientException {

        DpShutdown shutdown = new DpShutdown(order);

        // A forced shutdown skips the check for other connected hosts.
        if (!shutdown.isForced()) {
            Map<String, String> hosts = DocPortal.getInstance().getHostList();
            for (String hostId : hosts.keySet()) {
                // The requesting host is excluded. Any other listed host with a session in the map
                // blocks the shutdown.
                if (!hostId.equals(shutdown.getOriginId())) {
                    // check if host is still connected
                    DpSession session = getSession(hostId);
                    if (session != null) {
                        throw new ClientException(ClientErrorType.ANOTHER_HOST_CONNECTED);
                    }
                }
            }
        }

        // The reply goes out before quit schedules the delayed shutdown.
        reply.sendReply2DocPortal(shutdown.toObjectstateObject(shutdown.getObjectId(), shutdown.getOriginId(), "save"));
        quit();
        return 0;
    }

    /**
     * processes the changing of the status of a patient file
     * 
     * @param objectstateObject
     *            the patient file object
     * @param status
     *            status of patient file
     * 
     *            removes the actual patient file out of the list of activated patient files when certain statuses are given
     *            (close, delete, inactivate) and adds it on activate
     */
    public void processPatientFile(ObjectstateObject objectstateObject, String status) {
        try {
            // This may create a session. A ClientException, e.g. during client shutdown, ends
            // processing silently.
            DpSession dpSession = getSession(objectstateObject);

            if (dpSession != null) {
                // Statuses compare ignoring case. Statuses other than the four listed leave the
                // activated files unchanged.
                if (status.equalsIgnoreCase("close") || status.equalsIgnoreCase("delete") || status.equalsIgnoreCase("inactivate")) {
                    dpSession.removeActivatedPatientFileObject(objectstateObject.getObjectId());
                } else if (status.equalsIgnoreCase("activate")) {
                    dpSession.putActivatedPatientFileObject(objectstateObject.getObjectId(), objectstateObject);
                }
            } else {
                log.warn("No session found to process PatientFile!");
            }
        } catch (ClientException e) {
            return;
        }
    }

    /**
     * Returns the first activated patient file object of the session
     * 
     * @param dpSession
     *            {@link DpSession}
     * @return ObjectStateObject or null
     */
    public ObjectstateObject findActivatedPatientFileObject(DpSession dpSession) {
        // The session must not be null.
        return dpSession.getFirstActivatedPatientFileObject();
    }

}
