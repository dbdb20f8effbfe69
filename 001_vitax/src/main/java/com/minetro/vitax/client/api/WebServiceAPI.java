/*
 * Exposes the client's business operations as a SOAP endpoint. Most public methods follow the same
 * path: trace entry, resolve the caller's session, parse and check the id strings, convert
 * web-service data objects into client objects, delegate to the session's ClientAPI (or a static
 * ClientAPI method), then copy results into JAX-WS Holder out-parameters. Each endpoint returns an
 * int code, usually the ordinal of a ClientErrorType or the value of the session's ok() or error()
 * call. Entry and exit tracing share one synchronized weak map of start times keyed by per-call
 * tokens. Private helpers translate appointments, patients, prescription requests, messages and
 * time-lock sequences between the compact yyyyMMdd and HHmm strings used on the wire and the
 * joda-time based client objects.
 */
package com.minetro.vitax.client.api;

import com.jalmenex.life.client.data.MDO;
import com.jalmenex.life.client.data.PendingRequestCounts;
import com.jalmenex.life.client.data.prescription.PrescriptionRequest;
import com.jalmenex.life.prescription.dto.PrescriptionStatus;
import com.jalmenex.life.shared.cdm.Telecom;
import com.minetro.eservices.contract.pro.IEsAppointmentDpo;
import com.minetro.eservices.contract.pro.IEsPatientProDpo;
import com.minetro.eservices.contract.pro.impl.EsAppointmentDpo;
import com.minetro.eservices.contract.pro.impl.EsPatientProDpo;
import com.minetro.eservices.dao.entity.api.EsAppointmentStatus;
import com.minetro.eservices.dao.entity.api.EsGender;
import com.minetro.eservices.information.contract.EsBookingConfigTSGBTG;
import com.minetro.vitax.bdt.BdtExport;
import com.minetro.vitax.bdt.platform.BdtMdmRecordApi;
import com.minetro.vitax.bdt.platform.BdtMdmRecordConverter;
import com.minetro.vitax.bdt.platform.BdtMdmRecordExport;
import com.minetro.vitax.business.contract.login.RegistrationResult;
import com.minetro.vitax.business.util.DateTimeTools;
import com.minetro.vitax.client.OfficeModel;
import com.minetro.vitax.client.VxClient;
import com.minetro.vitax.client.WsEsBookingConfigurationTSGBTG;
import com.minetro.vitax.client.WsManageAppointmentConfig;
import com.minetro.vitax.client.cache.CacheManager;
import com.minetro.vitax.client.data.BookingConfig;
import com.minetro.vitax.client.data.ClientEntity;
import com.minetro.vitax.client.data.ContractEsFeatureType;
import com.minetro.vitax.client.data.DssProject;
import com.minetro.vitax.client.data.DssProjectService;
import com.minetro.vitax.client.data.Institution;
import com.minetro.vitax.client.data.MessageThread;
import com.minetro.vitax.client.data.TransmissionUnit;
import com.minetro.vitax.client.data.User;
import com.minetro.vitax.client.data.converter.Dozer;
import com.minetro.vitax.client.data.converter.DozerConverterRuntimeException;
import com.minetro.vitax.client.db.Database;
import com.minetro.vitax.client.medical.api.MdmRecordData;
import com.minetro.vitax.client.registration.InstitutionRegistrationInformation;
import com.minetro.vitax.client.ws.api.VxPort;
import com.minetro.vitax.client.ws.api.data.Appointment;
import com.minetro.vitax.client.ws.api.data.AppointmentReceipt;
import com.minetro.vitax.client.ws.api.data.AppointmentStatus;
import com.minetro.vitax.client.ws.api.data.AppointmentType;
import com.minetro.vitax.client.ws.api.data.BookableTimeGroup;
import com.minetro.vitax.client.ws.api.data.BookableTimeRelation;
import com.minetro.vitax.client.ws.api.data.CalendarAppointmentTypeRelation;
import com.minetro.vitax.client.ws.api.data.CategoryType;
import com.minetro.vitax.client.ws.api.data.ClientErrorType;
import com.minetro.vitax.client.ws.api.data.ClientException;
import com.minetro.vitax.client.ws.api.data.ClientRuntimeException;
import com.minetro.vitax.client.ws.api.data.ContactDetails;
import com.minetro.vitax.client.ws.api.data.ContactType;
import com.minetro.vitax.client.ws.api.data.ErrorObject;
import com.minetro.vitax.client.ws.api.data.EsAdminSettings;
import com.minetro.vitax.client.ws.api.data.EsAdminUpdate;
import com.minetro.vitax.client.ws.api.data.EsCalendar;
import com.minetro.vitax.client.ws.api.data.GenderType;
import com.minetro.vitax.client.ws.api.data.Hcp;
import com.minetro.vitax.client.ws.api.data.HcpNetworkStatus;
import com.minetro.vitax.client.ws.api.data.InstitutionNetworkStatus;
import com.minetro.vitax.client.ws.api.data.MedicalContent;
import com.minetro.vitax.client.ws.api.data.Message;
import com.minetro.vitax.client.ws.api.data.MessageType;
import com.minetro.vitax.client.ws.api.data.NetworkArguments;
import com.minetro.vitax.client.ws.api.data.NetworkInfo;
import com.minetro.vitax.client.ws.api.data.Patient;
import com.minetro.vitax.client.ws.api.data.PatientNetworkStatus;
import com.minetro.vitax.client.ws.api.data.Physician;
import com.minetro.vitax.client.ws.api.data.PhysicianAppointmentTypeRelation;
import com.minetro.vitax.client.ws.api.data.PrescriptionDeliveryType;
import com.minetro.vitax.client.ws.api.data.PrescriptionRequestReceipt;
import com.minetro.vitax.client.ws.api.data.PrescriptionRequestStatus;
import com.minetro.vitax.client.ws.api.data.Session;
import com.minetro.vitax.client.ws.api.data.SystemSpecification;
import com.minetro.vitax.client.ws.api.data.TimeLockSequence;
import com.minetro.vitax.client.ws.api.data.TimeLockSequenceType;
import com.minetro.vitax.exceptions.ElementNotFoundException;
import com.minetro.vitax.gui.OptionPane;
import com.minetro.vitax.information.api.NetworkType;
import com.minetro.vitax.inventory.dto.api.IParticipant;
import com.minetro.vitax.inventory.dto.api.IPatient;
import com.minetro.vitax.util.CalendarTools;
import com.minetro.vitax.util.StringTools;
import com.minetro.vitax.util.Trace;
import com.minetro.vitax.util.UserCanceledException;
import com.sun.xml.ws.developer.StreamingAttachment;

import java.io.File;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.WeakHashMap;

import javax.jws.WebService;
import javax.xml.ws.BindingType;
import javax.xml.ws.Holder;
import javax.xml.ws.soap.MTOM;

import org.apache.commons.lang3.StringUtils;
import org.jdesktop.application.Application;
import org.jdesktop.application.ResourceMap;
import org.joda.time.LocalDate;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Published as the implementation of the VxPort endpoint interface. With an MTOM threshold of
 * zero, binary content of any size goes out as an attachment; incoming streamed attachments are
 * parsed eagerly and, above the memory threshold of 4000000 bytes, buffered as files in the
 * configured directory.
 */
@WebService(endpointInterface = "com.minetro.vitax.client.ws.api.VxPort", targetNamespace = "com.minetro.vitax.client.ws.api")
@MTOM(threshold = 0, enabled = true)
@StreamingAttachment(parseEagerly = true, memoryThreshold = 4000000L, dir = "c:/tmp/exchange")
@BindingType(value = "http://java.sun.com/xml/ns/jaxws/2003/05/soap/bindings/HTTP/")
public class WebServiceAPI extends AbstractWebServiceImpl implements VxPort {

    /**
     * Passed to the base class and to every enter and exit call, so all tracing from this endpoint
     * lands under this class's logger.
     */
    private final static Logger log = LoggerFactory
            .getLogger(com.minetro.vitax.client.api.WebServiceAPI.class);

    /**
     * Localized texts for error messages and dialogs, looked up by keys of the form
     * "WebServiceAPI.<Name>.Text" and resolved once when the class is initialized.
     */
    private static ResourceMap resMap = Application.getInstance().getContext().getResourceMap(
        com.minetro.vitax.client.api.WebServiceAPI.class);

    /**
     * Creates a web service 
     * @param server
     * @param port
     * @throws IOException
     */
    public WebServiceAPI(String server, int port) throws IOException {
        // Delegates with logging switched off and no log directory.
        this(server, port, false, null);
    }

    /**
     * Creates a web service with optional logging
     * @param server
     * @param port
     * @param logging
     * @param logDir
     * @throws IOException
     */
    public WebServiceAPI(String server, int port, boolean logging, String logDir) throws IOException {
        // Hands the fixed service name, the logging options and this class's logger to the base
        // class.
        super(server, port, "vita-X", logging, logDir, log);
    }

    // Start times of running calls, keyed by call token
    private static final Map<Object, Long> invocationTiming = Collections.synchronizedMap(new WeakHashMap<>());

    /**
     * Starts tracing one call. A fresh Object is the key, so two overlapping calls of the same
     * method never share a timing entry. The start time goes into the synchronized weak map above;
     * because keys are weak, an entry whose token is dropped without reaching exit disappears once
     * the token is garbage collected. Returns the token that exit expects.
     */
    private static Object enter(Logger log, String method, Object... args) {
        Object callId = new Object();
        invocationTiming.put(callId, System.nanoTime());
        Trace.enter(log, method, args);
        return callId;
    }

    /**
     * Ends tracing for one call: the exit trace is always written, and the start time is removed
     * from the map when the token is non-null and still has an entry.
     */
    private static void exit(Object callId, Logger log, String method, Object... args) {
        Trace.exit(log, method, args);
        if (callId != null) {
            Long startTime = invocationTiming.remove(callId);
            if (startTime != null) {
                long elapsed = System.nanoTime() - startTime;
            }
        }
    }

    /**
     * Maps a provider and module name to a network by scanning every known DSS project for a
     * case-insensitive match on both values. The returned NetworkInfo carries the project's net id
     * and the data-filter flag.
     */
    @Override
    public int getNetworkInfo(String sessionId, String provider, String moduleName, Holder<NetworkInfo> networkInfo) {
        Object msgToken = enter(log, "getNetworkInfo", sessionId, provider, moduleName);
        try {
            Session currentSession = this.getSession(sessionId);
            // An unknown session id is answered with the ILLEGAL_SESSION_ID ordinal directly,
            // since there is no session whose error() could produce the code. Every endpoint below
            // starts with this same check.
            if (currentSession == null) {
                return ClientErrorType.ILLEGAL_SESSION_ID.ordinal();
            }

            NetworkInfo netInfo = null;
            // Everything inside this block, including a ClientException thrown on purpose here, is
            // caught and handed to the session's error(), whose int becomes the return code. The
            // same two-level try shape is repeated in the endpoints that follow.
            try {
                // Both strings must be non-null and non-empty; otherwise the scan is skipped,
                // netInfo stays null and the call ends in ILLEGAL_NETWORK.
                if ((provider != null) && !provider.isEmpty() && (moduleName != null) && !moduleName.isEmpty()) {
                    List<DssProject> dssProjects = DssProjectService.findAllDssProjects();
                    for (DssProject dssProject : dssProjects) {
                        if (provider.equalsIgnoreCase(dssProject.getProvider()) && moduleName.equalsIgnoreCase(dssProject.getName())) {
                            netInfo = new NetworkInfo();
                            netInfo.setNetId(dssProject.getNetId());
                            // Data filtering stays on only for eServices and LIFE
                            if (!dssProject.getNetId().equalsIgnoreCase(NetworkType.ESERVICES.getNetId()) && 
                                !dssProject.getNetId().equalsIgnoreCase(NetworkType.LIFE.getNetId())) {
                                netInfo.setFilterData(false);
                            }
                            // The first matching project wins; a later project with the same
                            // provider and name is never looked at.
                            break;
                        }
                    }
                }
                // Reached when nothing matched or the inputs were empty; the holder is left
                // untouched and the localized illegal-network text goes with the error.
                if (netInfo == null) {
                    return currentSession.error(
                        ClientErrorType.ILLEGAL_NETWORK, 
                        resMap.getString("WebServiceAPI.IllegalNetwork.Text", new Object[0]));
                }
                // The holder is written only on a match, because every failure path returns before
                // this line.
                networkInfo.value = netInfo;
            } catch (Exception exn) {
                return currentSession.error(exn);
            }

            return currentSession.ok();

        } catch (ClientException exn) {
            // Catches a ClientException that escapes the code outside the inner block, that is,
            // the session lookup or the session's own ok() and error() calls, and returns its
            // error type ordinal.
            return exn.getErrorType().ordinal();
        } finally {
            // Runs on every path, including the early ILLEGAL_SESSION_ID return, so each enter
            // made by this method is paired with an exit.
            exit(msgToken, log, "getNetworkInfo");
        }
    }

    /**
     * Has the same contract as getNetworkInfo, but the session's ClientAPI resolves the module
     * provider and module id. Whatever it returns, null included, is placed in the holder with an
     * ok result.
     */
    @Override
    public int getNetworkInfoByModuleId(String sessionId, String moduleProvider, String moduleId,
                                        Holder<NetworkInfo> networkInfo) {
        Object msgToken = enter(
            log, "getNetworkInfoByModuleId", sessionId, moduleProvider, moduleId);
        try {
            Session currentSession = this.getSession(sessionId);
            if (currentSession == null) {
                return ClientErrorType.ILLEGAL_SESSION_ID.ordinal();
            }
            try {
                // No local validation of provider or id happens here; any rejection comes from the
                // ClientAPI as an exception and is turned into a code by error().
                networkInfo.value = getClientApi(currentSession).getNetworkInfoByModuleId(moduleProvider, moduleId);
            } catch (Exception exn) {
                return currentSession.error(exn);
            }

            return currentSession.ok();

        } catch (ClientException exn) {
            return exn.getErrorType().ordinal();
        } finally {
            exit(msgToken, log, "getNetworkInfoByModuleId");
        }
    }

    /**
     * Activates one institution and reports the result in the holder. The institution id is
     * required: parseVxUid gets MISSING_INSTITUTION_ID for an absent value and
     * INVALID_INSTITUTION_ID for a malformed one.
     */
    @Override
    public int activateInstitution(String sessionId, String vxInstitutionUid, Holder<Boolean> activated) {
        Object msgToken = enter(log, "activateInstitution", sessionId, vxInstitutionUid);
        try {
            Session currentSession = this.getSession(sessionId);
            if (currentSession == null) {
                return ClientErrorType.ILLEGAL_SESSION_ID.ordinal();
            }

            try {
                // The parsed UUID, not the original string, is what the ClientAPI receives.
                UUID institutionUid = ValidateTools.parseVxUid(
                    vxInstitutionUid, ClientErrorType.MISSING_INSTITUTION_ID, ClientErrorType.INVALID_INSTITUTION_ID);

                activated.value = getClientApi(currentSession).activateInstitution(institutionUid, null);
            } catch (Exception exn) {
                return currentSession.error(exn);
            }

            return currentSession.ok();

        } catch (ClientException exn) {
            return exn.getErrorType().ordinal();
        } finally {
            exit(msgToken, log, "activateInstitution");
        }
    }

    /**
     * Opens the configuration of an institution. Both ids are parsed with no missing-id error
     * type, so only malformed values are rejected; the HCP id is checked for format and not passed
     * on.
     */
    @Override
    public int editConfiguration(String sessionId, String vxInstitutionUid, String vxHcpUid) {
        Object msgToken = enter(log, "editConfiguration", sessionId, vxInstitutionUid, vxHcpUid);
        try {
            Session currentSession = this.getSession(sessionId);
            if (currentSession == null) {
                return ClientErrorType.ILLEGAL_SESSION_ID.ordinal();
            }

            try {
                UUID institutionUid = ValidateTools.parseVxUid(
                    vxInstitutionUid, null, ClientErrorType.INVALID_INSTITUTION_ID);
                // The result is discarded: this parse serves only as a format check on the HCP id.
                ValidateTools.parseVxUid(vxHcpUid, null, ClientErrorType.INVALID_HCP_ID);

                getClientApi(currentSession).editConfiguration(institutionUid);
            } catch (Exception exn) {
                return currentSession.error(exn);
            }

            return currentSession.ok();

        } catch (ClientException exn) {
            return exn.getErrorType().ordinal();
        } finally {
            exit(msgToken, log, "editConfiguration");
        }
    }

    /**
     * Reports the number of dispatch orders. The institution id is parsed only as a gate: its
     * value is discarded and the count call takes no institution argument.
     */
    @Override
    public int getDispatchOrderCount(String sessionId, String vxInstitutionUid, Holder<Integer> dispatchOrderCount) {
        Object msgToken = enter(log, "getDispatchOrderCount", sessionId, vxInstitutionUid);
        try {
            Session currentSession = this.getSession(sessionId);
            if (currentSession == null) {
                return ClientErrorType.ILLEGAL_SESSION_ID.ordinal();
            }

            try {
                ValidateTools.parseVxUid(
                    vxInstitutionUid, ClientErrorType.MISSING_INSTITUTION_ID, ClientErrorType.INVALID_INSTITUTION_ID);

                dispatchOrderCount.value = getClientApi(currentSession).getDispatchOrderCount();
            } catch (Exception exn) {
                return currentSession.error(exn);
            }

            return currentSession.ok();

        } catch (ClientException exn) {
            return exn.getErrorType().ordinal();
        } finally {
            exit(msgToken, log, "getDispatchOrderCount");
        }
    }

    /**
     * Fetches one patient of an institution and returns it as the web-service Patient type. Both
     * ids are required. The conversion goes through the generic map helper, so a converter failure
     * arrives as VALIDATION_ERROR.
     */
    @Override
    public int getPatientInfo(String sessionId, String vxInstitutionUid, String vxPatientUid, Holder<Patient> patient) {
        Object msgToken = enter(log, "getPatientInfo", sessionId, vxInstitutionUid, vxPatientUid);
        try {
            Session currentSession = this.getSession(sessionId);
            if (currentSession == null) {
                return ClientErrorType.ILLEGAL_SESSION_ID.ordinal();
            }

            try {
                UUID institutionUid = ValidateTools.parseVxUid(
                    vxInstitutionUid, ClientErrorType.MISSING_INSTITUTION_ID, ClientErrorType.INVALID_INSTITUTION_ID);
                UUID patientUid = ValidateTools.parseVxUid(
                    vxPatientUid, ClientErrorType.MISSING_PATIENT_ID, ClientErrorType.INVALID_PATIENT_ID);
                // GET_PATIENT
                com.minetro.vitax.client.data.Patient patientData = getClientApi(currentSession).getPatientInfo(
                    institutionUid, patientUid);
                // CONVERT (BL => WS)
                patient.value = this.map(patientData, Patient.class);
                // TRACING OUTPUT
                if (patient.value != null) {
                    // The full converted patient is written only when trace logging is on, and
                    // only when the conversion produced an object.
                    log.trace(patient.value.toString());
                }
            } catch (Exception exn) {
                return currentSession.error(exn);
            }

            return currentSession.ok();

        } catch (ClientException exn) {
            return exn.getErrorType().ordinal();
        } finally {
            exit(msgToken, log, "getPatientInfo");
        }
    }

    /**
     * Kept for the interface: after the institution id has been validated, it always reports zero
     * sign orders and ok.
     */
    @Deprecated
    @Override
    public int getSignOrderCount(String sessionId, String vxInstitutionUid, Holder<Integer> signOrderCount) {
        Object msgToken = enter(log, "getSignOrderCount", sessionId, vxInstitutionUid);
        try {
            Session currentSession = this.getSession(sessionId);
            if (currentSession == null) {
                return ClientErrorType.ILLEGAL_SESSION_ID.ordinal();
            }

            try {
                ValidateTools.parseVxUid(
                    vxInstitutionUid, ClientErrorType.MISSING_INSTITUTION_ID, ClientErrorType.INVALID_INSTITUTION_ID);

                // Fixed value; no ClientAPI call is made.
                signOrderCount.value = 0;
            } catch (Exception exn) {
                return currentSession.error(exn);
            }

            return currentSession.ok();

        } catch (ClientException exn) {
            return exn.getErrorType().ordinal();
        } finally {
            exit(msgToken, log, "getSignOrderCount");
        }
    }

    /**
     * Rejects every call with FUNCTION_NOT_ALLOWED whatever the arguments. Only the entry trace is
     * written; no session is looked up and the holder stays unset.
     */
    @Deprecated
    @Override
    public int isHcpActivated(String sessionId, String vxInstitutionUid, String vxHcpUid, Holder<Boolean> activated) {
        enter(log, "isHcpActivated", sessionId, vxInstitutionUid, vxHcpUid);
        return ClientErrorType.FUNCTION_NOT_ALLOWED.ordinal();
    }

    /**
     * Same as isHcpActivated: traced, then FUNCTION_NOT_ALLOWED without a session lookup.
     */
    @Deprecated
    @Override
    public int isInstitutionActivated(String sessionId, String vxInstitutionUid, Holder<Boolean> activated) {
        enter(log, "isInstitutionActivated", sessionId, vxInstitutionUid);
        return ClientErrorType.FUNCTION_NOT_ALLOWED.ordinal();
    }

    /**
     * Asks the ClientAPI whether data for the patient may be uploaded to the given network.
     * Institution, patient and net id are required, while the HCP id is optional. checkNetId tests
     * the net id against the session's system specification, and its return value replaces netId
     * before use.
     */
    @Override
    public int isUploadAllowed(
                               String sessionId,
                               String vxInstitutionUid,
                               String vxHcpUid,
                               String vxPatientUid,
                               String netId,
                               Holder<Boolean> allowed) {
        Object msgToken = enter(
            log, "isUploadAllowed", sessionId, vxInstitutionUid, vxHcpUid, vxPatientUid, netId);
        try {
            Session currentSession = this.getSession(sessionId);
            if (currentSession == null) {
                return ClientErrorType.ILLEGAL_SESSION_ID.ordinal();
            }

            try {
                UUID institutionUid = ValidateTools.parseVxUid(
                    vxInstitutionUid, ClientErrorType.MISSING_INSTITUTION_ID, ClientErrorType.INVALID_INSTITUTION_ID);
                // No missing-id error type is given, so an absent HCP id is not reported as
                // MISSING_HCP_ID; only a malformed one fails.
                UUID hcpUid = ValidateTools.parseVxUid(vxHcpUid, null, ClientErrorType.INVALID_HCP_ID);
                UUID patientUid = ValidateTools.parseVxUid(
                    vxPatientUid, ClientErrorType.MISSING_PATIENT_ID, ClientErrorType.INVALID_PATIENT_ID);
                // The reassignment matters: later code and the ClientAPI see the value checkNetId
                // returns, not the raw argument.
                netId = ValidateTools.checkNetId(
                    currentSession.getSystemSpecification(),
                    netId,
                    ClientErrorType.MISSING_NET_ID,
                    ClientErrorType.ILLEGAL_NETWORK);
                // CHECK USER RIGHT
                allowed.value = getClientApi(currentSession)
                    .isUploadAllowed(institutionUid, hcpUid, patientUid, netId);
            } catch (Exception exn) {
                return currentSession.error(exn);
            }

            return currentSession.ok();

        } catch (ClientException exn) {
            return exn.getErrorType().ordinal();
        } finally {
            exit(msgToken, log, "isUploadAllowed");
        }
    }

    /**
     * Logs a patient in via the card workflow of the ClientAPI and returns the patient's uid as
     * text. Unlike most calls here, the patient id, HCP id and net id are all parsed without a
     * missing-value error type, so a caller may omit them; patientRelation is passed through
     * unchecked.
     */
    @Override
    public int readCard(
                        String sessionId,
                        String vxInstitutionUid,
                        String netId,
                        String vxHcpUid,
                        String aisVxPatientUid,
                        String patientRelation,
                        Holder<String> vxPatientUid) {
        Object msgToken = enter(
            log, "readCard", sessionId, vxInstitutionUid, netId, vxHcpUid, aisVxPatientUid, patientRelation);
        try {
            Session currentSession = this.getSession(sessionId);
            if (currentSession == null) {
                return ClientErrorType.ILLEGAL_SESSION_ID.ordinal();
            }

            try {
                UUID institutionUid = ValidateTools.parseVxUid(
                    vxInstitutionUid, ClientErrorType.MISSING_INSTITUTION_ID, ClientErrorType.INVALID_INSTITUTION_ID);
                UUID hcpUid = ValidateTools.parseVxUid(vxHcpUid, null, ClientErrorType.INVALID_HCP_ID);
                // The patient id sent by the caller is optional; the ClientAPI's loginPatient
                // yields the uid that is actually returned.
                UUID patientUid = ValidateTools.parseVxUid(
                    aisVxPatientUid, null, ClientErrorType.INVALID_PATIENT_ID);
                netId = ValidateTools.checkNetId(
                    currentSession.getSystemSpecification(),
                    netId,
                    null,
                    ClientErrorType.ILLEGAL_NETWORK);
                // LOGIN PATIENT
                UUID rcPatientUid = getClientApi(currentSession).loginPatient(
                    institutionUid, hcpUid, patientUid, netId, patientRelation);
                // OPERATION CANCELED
                if (rcPatientUid == null) {
                    // A null uid from loginPatient means the operation was cancelled; the
                    // UserCanceledException then runs through error() like any other failure, so
                    // the holder stays unset.
                    throw new UserCanceledException();
                }
                // EXPORT PATIENT UUID
                vxPatientUid.value = rcPatientUid.toString();
            } catch (Exception exn) {
                return currentSession.error(exn);
            }

            return currentSession.ok();

        } catch (ClientException exn) {
            return exn.getErrorType().ordinal();
        } finally {
            exit(msgToken, log, "readCard");
        }
    }

    /**
     * Rejected with FUNCTION_NOT_ALLOWED, like the other retired registration calls;
     * joinNetworkHcp is the active path.
     */
    @Deprecated
    @Override
    public int registerHcp(
                           String sessionId,
                           String vxInstitutionUid,
                           Hcp hcp,
                           Holder<String> vxHcpUid,
                           Holder<String> vxHcpNumber) {
        enter(log, "registerHcp", sessionId, vxInstitutionUid, hcp);
        return ClientErrorType.FUNCTION_NOT_ALLOWED.ordinal();
    }

    /**
     * Registers an HCP in one network and returns the assigned uid and number. The holders are
     * first filled with the values sent in, so a caller that gets an early error such as
     * ILLEGAL_SESSION_ID still reads back its own ids; after a successful join they are
     * overwritten with the assigned ones.
     */
    @Override
    public int joinNetworkHcp(
                              String sessionId,
                              String vxInstitutionUid,
                              String netId,
                              Hcp hcp,
                              Holder<String> vxHcpUid,
                              Holder<String> vxHcpNumber) {
        Object msgToken = enter(log, "joinNetworkHcp", sessionId, vxInstitutionUid, netId, hcp);
        try {
            // EXPORT HCP DATA TO HOLDER
            vxHcpUid.value = hcp.getVxHcpUid();
            // Copied before the session check on purpose, so it is in place on every return path.
            vxHcpNumber.value = hcp.getVxHcpNumber();

            Session currentSession = this.getSession(sessionId);
            if (currentSession == null) {
                return ClientErrorType.ILLEGAL_SESSION_ID.ordinal();
            }

            try {
                UUID institutionUid = ValidateTools.parseVxUid(
                    vxInstitutionUid, ClientErrorType.MISSING_INSTITUTION_ID, ClientErrorType.INVALID_INSTITUTION_ID);
                netId = ValidateTools.checkNetId(
                    currentSession.getSystemSpecification(),
                    netId,
                    ClientErrorType.MISSING_NET_ID,
                    ClientErrorType.ILLEGAL_NETWORK);
                // DON'T USE HERE: ILLEGAL NETWORK
                if (netId.equals(NetworkType.ESERVICES.getNetId())) {
                    // The eServices network is refused here with ILLEGAL_NETID_FOR_THIS_FUNCTION;
                    // the comparison uses the value returned by checkNetId and is case-sensitive.
                    throw new ClientException(ClientErrorType.ILLEGAL_NETID_FOR_THIS_FUNCTION);
                }
                // CONVERT (WS => BL)
                com.minetro.vitax.client.data.User hcpData = this.map(hcp);
                
                // An address counts as missing when it is null or when city, street name, state
                // and zip are all empty; only then is the institution's address borrowed. A single
                // filled field, for example only the zip, keeps the HCP's own address.
                if (hcpData.getAddress() == null || 
                    ((StringTools.isEmpty(hcpData.getAddress().getCity())
                    && StringTools.isEmpty(hcpData.getAddress().getStreetName())
                    && StringTools.isEmpty(hcpData.getAddress().getState())
                    && StringTools.isEmpty(hcpData.getAddress().getZip())))) {
                    // Try to use institution address
                    try {
                        // The institution comes from the institution cache and its address is
                        // converted into a new client Address.
                        Institution inst = CacheManager.getInstitutionCache().retrieve(institutionUid);
                        hcpData.setAddress(
                            Dozer.bl2client(inst.getAddress(), 
                                new com.minetro.vitax.client.data.Address()));
                    } catch (ElementNotFoundException enf) {
                        // A cache miss is not fatal: the warning is logged and the call continues,
                        // so validation below decides whether an HCP without address is
                        // acceptable.
                        log.warn("No HCP address specified and we failed to retrieve institution address. {}", enf);
                    }
                }
                // VALIDATE DATA BEFORE BL CALL
                if (!hcpData.isValid()) {
                    // validate() provides the message text for VALIDATION_ERROR, and the join is
                    // not attempted.
                    String validationError = hcpData.validate();
                    return currentSession.error(ClientErrorType.VALIDATION_ERROR, validationError);
                }
                // JOIN NETWORK
                hcpData = getClientApi(currentSession).joinNetworkHcp(institutionUid, hcpData, netId);
                // EXPORT HCP DATA
                vxHcpUid.value = hcpData.getVxHcpUid().toString();
                // These values come from the ClientAPI's result, replacing the echoed input from
                // the start of the method.
                vxHcpNumber.value = hcpData.getVxHcpNumber();
            } catch (Exception exn) {
                return currentSession.error(exn);
            }

            return currentSession.ok();

        } catch (ClientException exn) {
            return exn.getErrorType().ordinal();
        } finally {
            exit(msgToken, log, "joinNetworkHcp");
        }
    }

    /**
     * Reports an HCP's status in one network. Institution id, HCP id and net id are all required
     * here, unlike the calls where the HCP id is optional.
     */
    @Override
    public int getHcpNetworkStatus(
                                   String sessionId,
                                   String vxInstitutionUid,
                                   String vxHcpUid,
                                   String netId,
                                   Holder<HcpNetworkStatus> hcpNetworkStatus) {
        Object msgToken = enter(log, "getHcpNetworkStatus", sessionId, vxInstitutionUid, vxHcpUid, netId);
        try {
            Session currentSession = this.getSession(sessionId);
            if (currentSession == null) {
                return ClientErrorType.ILLEGAL_SESSION_ID.ordinal();
            }

            try {
                UUID institutionUid = ValidateTools.parseVxUid(
                    vxInstitutionUid, ClientErrorType.MISSING_INSTITUTION_ID, ClientErrorType.INVALID_INSTITUTION_ID);
                UUID hcpUid = ValidateTools.parseVxUid(
                    vxHcpUid, ClientErrorType.MISSING_HCP_ID, ClientErrorType.INVALID_HCP_ID);
                netId = ValidateTools.checkNetId(
                    currentSession.getSystemSpecification(),
                    netId,
                    ClientErrorType.MISSING_NET_ID,
                    ClientErrorType.ILLEGAL_NETWORK);
                // CHECK NETWORK STATUS
                getClientApi(currentSession);
                // The getClientApi call just above has its result discarded, so it counts only for
                // its effects and any exception it raises; the status itself is read through the
                // static ClientAPI method.
                hcpNetworkStatus.value = ClientAPI.getHcpNetworkStatus(institutionUid, hcpUid, netId);

            } catch (Exception exn) {
                // Failures are written to the debug log before error() turns them into the return
                // code.
                log.debug(exn.getLocalizedMessage());
                return currentSession.error(exn);
            }

            return currentSession.ok();

        } catch (ClientException exn) {
            return exn.getErrorType().ordinal();
        } finally {
            exit(msgToken, log, "getHcpNetworkStatus");
        }
    }

    /**
     * Rejected with FUNCTION_NOT_ALLOWED without a session lookup; joinNetworkInstitution is the
     * active path.
     */
    @Deprecated
    @Override
    public int registerInstitution(
                                   String sessionId,
                                   com.minetro.vitax.client.ws.api.data.Institution institution,
                                   Holder<String> vxInstitutionUid,
                                   Holder<String> vxInstitutionNumber) {
        enter(log, "registerInstitution", sessionId, institution);
        return ClientErrorType.FUNCTION_NOT_ALLOWED.ordinal();
    }

    /**
     * Registers an institution in a network and, on request, returns its software key. As in
     * joinNetworkHcp, the uid and number holders echo the incoming values until the registration
     * supplies new ones. The key holder is written only when returnInstitutionKey is set and a key
     * came back.
     */
    @Override
    public int joinNetworkInstitution(
                                      String sessionId,
                                      com.minetro.vitax.client.ws.api.data.Institution institution,
                                      String netId,
                                      boolean returnInstitutionKey,
                                      Holder<String> vxInstitutionUid,
                                      Holder<String> vxInstitutionNumber,
                                      Holder<String> institutionKey) {
        Object msgToken = enter(
            log, "joinNetworkInstitution", sessionId, netId, institution, returnInstitutionKey);
        try {
            // EXPORT INSTITUTION DATA TO HOLDER
            vxInstitutionUid.value = institution.getVxInstitutionUid();
            // Set before the session check, so the echo is in place even for the early
            // ILLEGAL_SESSION_ID return.
            vxInstitutionNumber.value = institution.getVxInstitutionNumber();

            Session currentSession = this.getSession(sessionId);
            if (currentSession == null) {
                return ClientErrorType.ILLEGAL_SESSION_ID.ordinal();
            }

            try {
                // Both stay null for an ordinary net id and are then passed as null to
                // joinNetworkInstitution.
                String pilotId = null;
                String eServicesRegMode = null;
                try {
                    // A feature id may be passed instead of a net id; it selects a silent
                    // eServices registration for that feature.
                    ContractEsFeatureType featureType = ContractEsFeatureType.findByFeatureId(netId);
                    // The net id argument may instead name a contract feature. On a match it is
                    // replaced before checkNetId runs, so the eServices id, not the feature id, is
                    // validated; the feature's id travels on as pilotId and the registration mode
                    // is set to "silent". Any exception from the lookup is swallowed and the
                    // argument is treated as a net id.
                    if (featureType != null) {
                        netId = "AIS.eServices";
                        pilotId = featureType.getId();
                        eServicesRegMode = "silent";
                    }
                } catch (Exception enf) {
                    // Not a feature id
                }
                // CHECK PROVIDER NETWORK ID
                netId = ValidateTools.checkNetId(
                    currentSession.getSystemSpecification(),
                    netId,
                    ClientErrorType.MISSING_NET_ID,
                    ClientErrorType.ILLEGAL_NETWORK);
                // CONVERT SEND OBJECTS (WS => BL)
                com.minetro.vitax.client.data.Institution institutionData = this.map(institution);
                // VALIDATE INSTITUTION DATA
                List<String> validationErrors = institutionData.validateAllExcept("responsiblePerson");
                // Every rule except those on the responsible person is checked. All messages are
                // joined by ClientEntity.toErrorString into one VALIDATION_ERROR text, and the
                // entity is logged at debug level for diagnosis.
                if (!validationErrors.isEmpty()) {
                    String validationError = ClientEntity.toErrorString(validationErrors);
                    log.debug(institutionData.toString());
                    return currentSession.error(ClientErrorType.VALIDATION_ERROR, validationError);
                }
                // The last two arguments are passed as null. A null result or a result without
                // participant leaves the echoed holders as they were, and the call still reports
                // ok.
                RegistrationResult<Institution, InstitutionRegistrationInformation> registrationData 
                    = getClientApi(currentSession).joinNetworkInstitution(
                        institutionData, netId, pilotId, returnInstitutionKey, eServicesRegMode, null, null);
                // EXPORT ASSIGNED DATA TO HOLDERS
                if (registrationData != null && registrationData.getParticipant() != null) {
                    // The assigned uid is sent back as its standard UUID text.
                    vxInstitutionUid.value = registrationData.getParticipant().getVxInstitutionUid().toString();
                    vxInstitutionNumber.value = registrationData.getParticipant().getVxInstitutionNumber();
                    if (returnInstitutionKey && registrationData.getSoftwareKey() != null) {
                        // The key's encoded bytes travel as standard Base64 text, the same
                        // encoding loginInstitution decodes on the way back in.
                        institutionKey.value = Base64.getEncoder()
                            .encodeToString(registrationData.getSoftwareKey().getEncoded());
                    }
                }
            } catch (Exception exn) {
                return currentSession.error(exn);
            }

            return currentSession.ok();

        } catch (ClientException exn) {
            return exn.getErrorType().ordinal();
        } finally {
            exit(msgToken, log, "joinNetworkInstitution");
        }
    }

    /**
     * Reports the institution's status in the given network; institution id and net id are both
     * required, and failures are logged at debug level before conversion.
     */
    @Override
    public int getInstitutionNetworkStatus(
                                           String sessionId,
                                           String vxInstitutionUid,
                                           String netId,
                                           Holder<InstitutionNetworkStatus> institutionNetworkStatus) {
        Object msgToken = enter(
            log, "getInstitutionNetworkStatus", sessionId, vxInstitutionUid, netId);
        try {
            Session currentSession = this.getSession(sessionId);
            if (currentSession == null) {
                return ClientErrorType.ILLEGAL_SESSION_ID.ordinal();
            }

            try {
                UUID institutionUid = ValidateTools.parseVxUid(
                    vxInstitutionUid, ClientErrorType.MISSING_INSTITUTION_ID, ClientErrorType.INVALID_INSTITUTION_ID);
                netId = ValidateTools.checkNetId(
                    currentSession.getSystemSpecification(),
                    netId,
                    ClientErrorType.MISSING_NET_ID,
                    ClientErrorType.ILLEGAL_NETWORK);
                // CHECK NETWORK STATUS
                institutionNetworkStatus.value = getClientApi(currentSession)
                    .getInstitutionNetworkStatus(institutionUid, netId);
            } catch (Exception exn) {
                log.debug(exn.getLocalizedMessage());
                return currentSession.error(exn);
            }

            return currentSession.ok();

        } catch (ClientException exn) {
            return exn.getErrorType().ordinal();
        } finally {
            exit(msgToken, log, "getInstitutionNetworkStatus");
        }
    }

    /**
     * Rejected with FUNCTION_NOT_ALLOWED without a session lookup; enrollPatient is the active
     * path.
     */
    @Deprecated
    @Override
    public int registerPatient(
                               String sessionId,
                               String vxInstitutionUid,
                               Patient patient,
                               Holder<String> vxPatientUid,
                               Holder<String> vxPatientNumber) {
        enter(log, "registerPatient", sessionId, vxInstitutionUid, patient);
        return ClientErrorType.FUNCTION_NOT_ALLOWED.ordinal();
    }

    /**
     * Enrolls a patient in a network and returns the patient's uid and number. Checks run in this
     * order: session, ids, net id, then checkPatientData on the web-service object, then
     * conversion; the HCP id is optional. The holders echo the request's values until a result
     * with a uid replaces them.
     */
    @Override
    public int enrollPatient(
                             String sessionId,
                             String vxInstitutionUid,
                             String vxHcpUid,
                             String netId,
                             Patient patient,
                             Holder<String> vxPatientUid,
                             Holder<String> vxPatientNumber) {
        Object msgToken = enter(
            log, "enrollPatient", sessionId, vxInstitutionUid, vxHcpUid, netId, patient);
        try {
            // EXPORT PATIENT UID, NUMBER TO HOLDER 
            vxPatientUid.value = patient.getVxPatientUid();
            // Echoed before the session check, so every return path leaves the caller's own values
            // in place at least.
            vxPatientNumber.value = patient.getVxPatientNumber();

            Session currentSession = this.getSession(sessionId);
            if (currentSession == null) {
                return ClientErrorType.ILLEGAL_SESSION_ID.ordinal();
            }

            try {
                UUID institutionUid = ValidateTools.parseVxUid(
                    vxInstitutionUid, ClientErrorType.MISSING_INSTITUTION_ID, ClientErrorType.INVALID_INSTITUTION_ID);
                UUID hcpUid = ValidateTools.parseVxUid(vxHcpUid, null, ClientErrorType.INVALID_HCP_ID);
                netId = ValidateTools.checkNetId(
                    currentSession.getSystemSpecification(),
                    netId,
                    ClientErrorType.MISSING_NET_ID,
                    ClientErrorType.ILLEGAL_NETWORK);
                // VALIDATE DATA
                checkPatientData(patient);
                // CONVERT (WS => BL)
                com.minetro.vitax.client.data.Patient patientData = this.map(patient);
                log.debug("REGISTERPATIENT {}", patientData);
                // ENROLL PATIENT
                patientData = getClientApi(currentSession).enrollPatient(
                    institutionUid, hcpUid, patientData, netId);
                // SET PATIENT UUID AND PATIENT NUMBER
                if ((patientData != null) && (patientData.getVxPatientUid() != null)) {
                    // Only a returned patient that has a uid updates the holders; a null result or
                    // one without a uid leaves the echoed values and still reports ok.
                    vxPatientUid.value = patientData.getVxPatientUid().toString();
                    vxPatientNumber.value = patientData.getVxPatientNumber();
                }
            } catch (Exception exn) {
                log.debug(exn.getLocalizedMessage());
                return currentSession.error(exn);
            }

            return currentSession.ok();

        } catch (ClientException exn) {
            return exn.getErrorType().ordinal();
        } finally {
            exit(msgToken, log, "enrollPatient");
        }
    }

    /**
     * Lists the net ids a patient is enrolled in. Projects are reduced to their net ids in a
     * HashSet, so two projects of the same network appear once and the order of the result is not
     * defined.
     */
    @Override
    public int getPatientEnrollments(
                                     String sessionId,
                                     String vxInstitutionUid,
                                     String vxPatientUid,
                                     Holder<Set<String>> netIds) {
        Object msgToken = enter(log, "getPatientEnrollments", sessionId, vxInstitutionUid, vxPatientUid);
        try {
            Session currentSession = this.getSession(sessionId);
            if (currentSession == null) {
                return ClientErrorType.ILLEGAL_SESSION_ID.ordinal();
            }

            try {
                UUID institutionUid = ValidateTools.parseVxUid(
                    vxInstitutionUid, ClientErrorType.MISSING_INSTITUTION_ID, ClientErrorType.INVALID_INSTITUTION_ID);
                UUID patientUid = ValidateTools.parseVxUid(
                    vxPatientUid, ClientErrorType.MISSING_PATIENT_ID, ClientErrorType.INVALID_PATIENT_ID);
                // CHECK ENROLLMENTS
                Set<String> enrolledNetworks = new HashSet<String>();
                // An empty enrollment list yields an empty set in the holder, not null.
                for (DssProject p : getClientApi(currentSession).getPatientEnrollments(institutionUid, patientUid)) {
                    enrolledNetworks.add(p.getNetId());
                }
                netIds.value = enrolledNetworks;
            } catch (Exception exn) {
                return currentSession.error(exn);
            }

            return currentSession.ok();

        } catch (ClientException exn) {
            return exn.getErrorType().ordinal();
        } finally {
            exit(msgToken, log, "getPatientEnrollments");
        }
    }

    /**
     * Has the same shape as getHcpNetworkStatus for a patient: all ids and the net id are
     * required, the session's ClientAPI is fetched first with its result unused, and the status
     * comes from the static ClientAPI method.
     */
    @Override
    public int getPatientNetworkStatus(
                                       String sessionId,
                                       String vxInstitutionUid,
                                       String vxPatientUid,
                                       String netId,
                                       Holder<PatientNetworkStatus> patientNetworkStatus) {
        Object msgToken = enter(
            log, "getPatientNetworkStatus", sessionId, vxInstitutionUid, vxPatientUid, netId);
        try {
            Session currentSession = this.getSession(sessionId);
            if (currentSession == null) {
                return ClientErrorType.ILLEGAL_SESSION_ID.ordinal();
            }

            try {
                UUID institutionUid = ValidateTools.parseVxUid(
                    vxInstitutionUid, ClientErrorType.MISSING_INSTITUTION_ID, ClientErrorType.INVALID_INSTITUTION_ID);
                UUID patientUid = ValidateTools.parseVxUid(
                    vxPatientUid, ClientErrorType.MISSING_PATIENT_ID, ClientErrorType.INVALID_PATIENT_ID);
                netId = ValidateTools.checkNetId(
                    currentSession.getSystemSpecification(),
                    netId,
                    ClientErrorType.MISSING_NET_ID,
                    ClientErrorType.ILLEGAL_NETWORK);
                // CHECK NETWORK STATUS
                getClientApi(currentSession);
                // Failures here are written to the debug log before error() converts them.
                patientNetworkStatus.value = ClientAPI.getPatientNetworkStatus(
                    institutionUid, patientUid, netId);
            } catch (Exception exn) {
                log.debug(exn.getLocalizedMessage());
                return currentSession.error(exn);
            }

            return currentSession.ok();

        } catch (ClientException exn) {
            return exn.getErrorType().ordinal();
        } finally {
            exit(msgToken, log, "getPatientNetworkStatus");
        }
    }

    /**
     * Sends a message to a patient through the ClientAPI. The HCP id is optional and threadId is
     * passed through unparsed; unlike body and subject, threadId is not part of the entry trace.
     */
    @Override
    public int sendPatientMessage(
                                  String sessionId,
                                  String vxInstitutionUid,
                                  String vxHcpUid,
                                  String vxPatientUid,
                                  String body,
                                  String subject,
                                  String threadId) {
        Object msgToken = enter(
            log, "sendPatientMessage", sessionId, vxInstitutionUid, vxHcpUid, vxPatientUid, body, subject);
        try {
            Session currentSession = this.getSession(sessionId);
            if (currentSession == null) {
                return ClientErrorType.ILLEGAL_SESSION_ID.ordinal();
            }

            try {
                UUID institutionUid = ValidateTools.parseVxUid(
                    vxInstitutionUid, ClientErrorType.MISSING_INSTITUTION_ID, ClientErrorType.INVALID_INSTITUTION_ID);
                UUID hcpUid = ValidateTools.parseVxUid(vxHcpUid, null, ClientErrorType.INVALID_HCP_ID);
                UUID patientUid = ValidateTools.parseVxUid(
                    vxPatientUid, ClientErrorType.MISSING_PATIENT_ID, ClientErrorType.INVALID_PATIENT_ID);
                // SEND MESSAGE
                getClientApi(currentSession).sendPatientMessage(
                    institutionUid, hcpUid, patientUid, body, subject, threadId);
            } catch (Exception exn) {
                return currentSession.error(exn);
            }

            return currentSession.ok();

        } catch (ClientException exn) {
            return exn.getErrorType().ordinal();
        } finally {
            exit(msgToken, log, "sendPatientMessage");
        }
    }

    /**
     * Opens the dispatch orders of one institution; only the institution id is required, and the
     * ClientAPI receives null as its second argument.
     */
    @Override
    public int showDispatchOrders(String sessionId, String vxInstitutionUid) {
        Object msgToken = enter(log, "showDispatchOrders", sessionId, vxInstitutionUid);
        try {
            Session currentSession = this.getSession(sessionId);
            if (currentSession == null) {
                return ClientErrorType.ILLEGAL_SESSION_ID.ordinal();
            }

            try {
                UUID institutionUid = ValidateTools.parseVxUid(
                    vxInstitutionUid, ClientErrorType.MISSING_INSTITUTION_ID, ClientErrorType.INVALID_INSTITUTION_ID);
                // SHOW DISPATCH ORDERS
                getClientApi(currentSession).showDispatchOrders(institutionUid, null);
            } catch (Exception exn) {
                return currentSession.error(exn);
            }

            return currentSession.ok();

        } catch (ClientException exn) {
            return exn.getErrorType().ordinal();
        } finally {
            exit(msgToken, log, "showDispatchOrders");
        }
    }

    /**
     * Fetches a patient's health record from a network and writes it out in the requested format,
     * returning where it went. Only LIFE, AMK and eServices are accepted, and only LIFE requires a
     * patient id; the HCP id is optional.
     */
    @Override
    public int showHealthRecord(
                                String sessionId,
                                String vxInstitutionUid,
                                String vxHcpUid,
                                String vxPatientUid,
                                String netId,
                                String foreignContentFormat,
                                Holder<MedicalContent> foreignMedicalContent) {
        Object msgToken = enter(
            log,
            "showHealthRecord",
            sessionId,
            vxInstitutionUid,
            vxHcpUid,
            vxPatientUid,
            netId,
            foreignContentFormat);
        try {
            Session currentSession = this.getSession(sessionId);
            if (currentSession == null) {
                return ClientErrorType.ILLEGAL_SESSION_ID.ordinal();
            }

            try {
                UUID institutionUid = ValidateTools.parseVxUid(
                    vxInstitutionUid, ClientErrorType.MISSING_INSTITUTION_ID, ClientErrorType.INVALID_INSTITUTION_ID);
                UUID hcpUid = ValidateTools.parseVxUid(vxHcpUid, null, ClientErrorType.INVALID_HCP_ID);
                netId = ValidateTools.checkNetId(
                    currentSession.getSystemSpecification(),
                    netId,
                    ClientErrorType.MISSING_NET_ID,
                    ClientErrorType.ILLEGAL_NETWORK);
                // LIFE required patient UUID
                UUID patientUid;
                // Compared case-insensitively. For LIFE an absent patient id is
                // MISSING_PATIENT_ID; for other networks it may be omitted and only a malformed
                // value fails.
                if (NetworkType.LIFE.getNetId().equalsIgnoreCase(netId)) {
                    patientUid = ValidateTools.parseVxUid(
                        vxPatientUid, ClientErrorType.MISSING_PATIENT_ID, ClientErrorType.INVALID_PATIENT_ID);
                } else {
                    patientUid = ValidateTools.parseVxUid(vxPatientUid, null, ClientErrorType.INVALID_PATIENT_ID);
                }

                // Institution and office model are loaded before the network check, so a failure
                // in either lookup is reported ahead of ILLEGAL_NETID_FOR_THIS_FUNCTION.
                Institution institution = ClientAPI.getInstitution(institutionUid);
                OfficeModel office = OfficeModel.getInstance(institutionUid);
                // SHOW HEALTH RECORD (only LIFE, AMK and ESERVICES)
                if (!NetworkType.LIFE.getNetId().equalsIgnoreCase(netId) &&
                    !NetworkType.AMK.getNetId().equalsIgnoreCase(netId) &&
                    !NetworkType.ESERVICES.getNetId().equalsIgnoreCase(netId)) {
                    // Reached for any network other than LIFE, AMK and eServices, after the net id
                    // already passed checkNetId.
                    throw new ClientException(
                        ClientErrorType.ILLEGAL_NETID_FOR_THIS_FUNCTION);
                }
                
                log.trace("Start showMdmHealthRecord... ");
                // The record is fetched first, then the patient details that exportMdmRecordData
                // hands to the export; both calls go through the same session's ClientAPI.
                MdmRecordData mdmRecordData = getClientApi(currentSession).showMdmHealthRecord(
                    institutionUid, hcpUid, patientUid, netId);
                com.minetro.vitax.client.data.Patient patient 
                    = getClientApi(currentSession).getPatientInfo(institutionUid, patientUid);
                
                // The count is read from the fetched record for the trace message only.
                log.trace("Writing {} selected MDOs to disk", mdmRecordData.getMdoCount());
                // The holder receives the export description, or null when the record holds no
                // medical data; the call still reports ok in that case.
                foreignMedicalContent.value = exportMdmRecordData(currentSession, office, institution, 
                    patient, mdmRecordData, foreignContentFormat);
                log.trace("MDOs written successfully");
            } catch (Exception exn) {
                // Unlike most endpoints here, failures are logged at error level with the stack
                // trace before error() converts them.
                log.error("Unexpected error in showHealthRecord.", exn);
                return currentSession.error(exn);
            }

            return currentSession.ok();

        } catch (ClientException exn) {
            return exn.getErrorType().ordinal();
        } finally {
            exit(msgToken, log, "showHealthRecord");
        }
    }

    /**
     * Validates the institution id and, in format only, the HCP id, then reports ok; no other work
     * is done. The entry trace includes the HCP id but not the institution id.
     */
    @Override
    public int showSignOrders(String sessionId, String vxInstitutionUid, String vxHcpUid) {
        Object msgToken = enter(log, "showSignOrders", sessionId, vxHcpUid);
        try {
            Session currentSession = this.getSession(sessionId);
            if (currentSession == null) {
                return ClientErrorType.ILLEGAL_SESSION_ID.ordinal();
            }

            try {
                ValidateTools.parseVxUid(
                    vxInstitutionUid, ClientErrorType.MISSING_INSTITUTION_ID, ClientErrorType.INVALID_INSTITUTION_ID);
                ValidateTools.parseVxUid(vxHcpUid, null, ClientErrorType.INVALID_HCP_ID);
            } catch (Exception exn) {
                return currentSession.error(exn);
            }

            return currentSession.ok();

        } catch (ClientException exn) {
            return exn.getErrorType().ordinal();
        } finally {
            exit(msgToken, log, "showSignOrders");
        }
    }

    /**
     * Updates an HCP's data. The uid inside the payload is required, the converted user is flagged
     * as an HCP before validation, and an invalid entity returns VALIDATION_ERROR without calling
     * the update.
     */
    @Override
    public int updateHcp(String sessionId, String vxInstitutionUid, Hcp hcpData) {
        Object msgToken = enter(log, "updateHcp", sessionId, hcpData);
        try {
            Session currentSession = this.getSession(sessionId);
            if (currentSession == null) {
                return ClientErrorType.ILLEGAL_SESSION_ID.ordinal();
            }

            try {
                UUID institutionUid = ValidateTools.parseVxUid(
                    vxInstitutionUid, ClientErrorType.MISSING_INSTITUTION_ID, ClientErrorType.INVALID_INSTITUTION_ID);
                ValidateTools.parseVxUid(
                    hcpData.getVxHcpUid(), ClientErrorType.MISSING_HCP_ID, ClientErrorType.INVALID_HCP_ID);
                User hcp = this.map(hcpData);
                // Set before isValid, so validation sees the object as an HCP.
                hcp.setHcp(true);
                if (!hcp.isValid()) {
                    String validationError = hcp.validate();
                    return currentSession.error(ClientErrorType.VALIDATION_ERROR, validationError);
                }
                // UPDATE HCP
                getClientApi(currentSession).updateHcp(institutionUid, hcp);
            } catch (Exception exn) {
                return currentSession.error(exn);
            }

            return currentSession.ok();

        } catch (ClientException exn) {
            return exn.getErrorType().ordinal();
        } finally {
            exit(msgToken, log, "updateHcp");
        }
    }

    /**
     * Updates institution data; the uid comes from the payload rather than from a separate
     * argument. Conversion runs before the uid is read, so a null payload fails with
     * MISSING_INSTITUTION_DATA from map instead of a NullPointerException in getVxInstitutionUid.
     */
    @Override
    public int updateInstitution(String sessionId, com.minetro.vitax.client.ws.api.data.Institution institutionData) {
        Object msgToken = enter(log, "updateInstitution", sessionId, institutionData);
        try {
            Session currentSession = this.getSession(sessionId);
            if (currentSession == null) {
                return ClientErrorType.ILLEGAL_SESSION_ID.ordinal();
            }

            try {
                // CONVERT DATA
                com.minetro.vitax.client.data.Institution institution = this.map(institutionData);
                // The parsed uid, not the converted entity's field, tells the ClientAPI which
                // institution to update.
                UUID institutionId = ValidateTools.parseVxUid(
                    institutionData.getVxInstitutionUid(), ClientErrorType.MISSING_INSTITUTION_ID, ClientErrorType.INVALID_INSTITUTION_ID);
                // VALIDATE DATA
                List<String> validationErrors = institution.validateAllExcept("responsiblePerson");
                // The same rule set as at registration: everything except the responsible person,
                // with all messages joined into one VALIDATION_ERROR.
                if (!validationErrors.isEmpty()) {
                    String validationError = ClientEntity.toErrorString(validationErrors);
                    return currentSession.error(ClientErrorType.VALIDATION_ERROR, validationError);
                }
                // UPDATE INSTITUTION
                getClientApi(currentSession).updateInstitution(institutionId, institution);
            } catch (Exception exn) {
                return currentSession.error(exn);
            }

            return currentSession.ok();

        } catch (ClientException exn) {
            return exn.getErrorType().ordinal();
        } finally {
            exit(msgToken, log, "updateInstitution");
        }
    }

    /**
     * Passes the converted patient to the ClientAPI without checkPatientData and without parsing
     * the patient's uid here; only map's null check and conversion errors apply locally.
     */
    @Override
    public int updatePatient(String sessionId, String vxInstitutionUid, Patient patientData) {
        Object msgToken = enter(log, "updatePatient", sessionId, patientData);
        try {
            Session currentSession = this.getSession(sessionId);
            if (currentSession == null) {
                return ClientErrorType.ILLEGAL_SESSION_ID.ordinal();
            }

            try {
                UUID institutionId = ValidateTools.parseVxUid(
                    vxInstitutionUid, ClientErrorType.MISSING_INSTITUTION_ID, ClientErrorType.INVALID_INSTITUTION_ID);
                // UPDATE PATIENT
                getClientApi(currentSession).updatePatient(institutionId, this.map(patientData));
            } catch (Exception exn) {
                return currentSession.error(exn);
            }

            return currentSession.ok();

        } catch (ClientException exn) {
            return exn.getErrorType().ordinal();
        } finally {
            exit(msgToken, log, "updatePatient");
        }
    }

    /**
     * Validates the ids and the net id and refuses the eServices network with
     * ILLEGAL_NETID_FOR_THIS_FUNCTION. Institution and patient ids are required, the HCP id is
     * optional.
     */
    @Override
    public int uploadMedicalData(
                                 String sessionId,
                                 String vxInstitutionUid,
                                 String vxHcpUid,
                                 String vxPatientUid,
                                 String netId,
                                 MedicalContent medicalContent,
                                 boolean completeMedicalData,
                                 boolean showConfirmation,
                                 NetworkArguments moreNetworkArgument) {
        Object msgToken = enter(
            log,
            "uploadMedicalData",
            sessionId,
            vxInstitutionUid,
            vxHcpUid,
            vxPatientUid,
            netId,
            medicalContent);
        try {
            Session currentSession = this.getSession(sessionId);
            if (currentSession == null) {
                return ClientErrorType.ILLEGAL_SESSION_ID.ordinal();
            }

            try {
                // Validate given ids
                ValidateTools.parseVxUid(vxInstitutionUid, ClientErrorType.MISSING_INSTITUTION_ID,
                    ClientErrorType.INVALID_INSTITUTION_ID);
                ValidateTools.parseVxUid(vxHcpUid, null, ClientErrorType.INVALID_HCP_ID);
                ValidateTools.parseVxUid(vxPatientUid, ClientErrorType.MISSING_PATIENT_ID,
                    ClientErrorType.INVALID_PATIENT_ID);
                netId = ValidateTools
                    .checkNetId(
                        currentSession.getSystemSpecification(),
                        netId, ClientErrorType.MISSING_NET_ID,
                        ClientErrorType.ILLEGAL_NETWORK);
                // DON'T USE HERE: ILLEGAL NETID
                if (netId.equals(NetworkType.ESERVICES.getNetId())) {
                    // The comparison uses the value returned by checkNetId and is case-sensitive.
                    throw new ClientException(ClientErrorType.ILLEGAL_NETID_FOR_THIS_FUNCTION);
                }
                throw new ClientException(ClientErrorType.FUNCTION_NOT_IMPLEMENTED_YET);
            } catch (Exception exn) {
                return currentSession.error(exn);
            }
        } catch (ClientException exn) {
            return exn.getErrorType().ordinal();
        } finally {
            exit(msgToken, log, "uploadMedicalData");
        }
    }

    /**
     * Returns the session's last error object. It has no entry or exit tracing. An unknown session
     * yields the illegal-session error object together with the ILLEGAL_SESSION_ID code, and a
     * ClientException escaping the outer block is answered with the shutting-down error object,
     * whatever its type.
     */
    @Override
    public int getLastError(String sessionId, Holder<ErrorObject> errorObject) {
        try {

            Session session = this.getSession(sessionId);
            if (session == null) {
                // Filling the holder here means the caller gets an error object even though no
                // session exists to provide one.
                errorObject.value = ErrorObject.illegalSessionId();
                return ClientErrorType.ILLEGAL_SESSION_ID.ordinal();
            }
            try {
                errorObject.value = session.getLastError();
            } catch (Exception exn) {
                return session.error(exn);
            }
            return session.ok();
        } catch (ClientException exn) {
            errorObject.value = ErrorObject.isShuttingDown();
            return exn.getErrorType().ordinal();
        }
    }

    /**
     * Imports a patient's medical data from a network, optionally limited by dates and categories,
     * and exports it in the requested format. The format must be non-null, and exportMdmRecordData
     * accepts only "BDT-Directory"; any other value fails there with INVALID_CONTENT_FORMAT after
     * the import has already run.
     */
    @Override
    public int importMedicalData(
                                 String sessionId,
                                 String vxInstitutionUid,
                                 String vxHcpUid,
                                 String vxPatientUid,
                                 String netId,
                                 Set<CategoryType> categories,
                                 String beginDate,
                                 String endDate,
                                 String foreignContentFormat,
                                 Holder<MedicalContent> foreignMedicalContent) {
        Object msgToken = enter(
            log,
            "importMedicalData",
            sessionId,
            vxInstitutionUid,
            vxHcpUid,
            vxPatientUid,
            categories,
            beginDate,
            endDate,
            foreignContentFormat);
        try {
            Session currentSession = this.getSession(sessionId);
            if (currentSession == null) {
                return ClientErrorType.ILLEGAL_SESSION_ID.ordinal();
            }

            try {
                UUID institutionUid = ValidateTools.parseVxUid(
                    vxInstitutionUid, ClientErrorType.MISSING_INSTITUTION_ID, ClientErrorType.INVALID_INSTITUTION_ID);
                ValidateTools.parseVxUid(vxHcpUid, null, ClientErrorType.INVALID_HCP_ID);
                UUID patientUid = ValidateTools.parseVxUid(
                    vxPatientUid, ClientErrorType.MISSING_PATIENT_ID, ClientErrorType.INVALID_PATIENT_ID);
                netId = ValidateTools.checkNetId(
                    currentSession.getSystemSpecification(),
                    netId,
                    ClientErrorType.MISSING_NET_ID,
                    ClientErrorType.ILLEGAL_NETWORK);
                // Checked before any data is loaded; a null format fails with the localized
                // invalid-content-format text.
                if (foreignContentFormat == null) {
                    throw new ClientRuntimeException(
                        ClientErrorType.INVALID_CONTENT_FORMAT, resMap.getString("WebServiceAPI.InvalidContentFormat.Text", new Object[0]));
                }
                // CONVERT AND NORMALIZE BEGIN- AND END-DATE
                Calendar from = createCalendar(ValidateTools.parseDate(beginDate));
                // Both bounds go through ValidateTools.parseDate and createCalendar; a bound that
                // comes back null is passed to the import unchanged.
                Calendar until = createCalendar(ValidateTools.parseDate(endDate));
                // Each present bound is normalized by CalendarTools with 0 before it reaches the
                // import.
                if (from != null) {
                    CalendarTools.normalize(from, 0);
                }
                if (until != null) {
                    CalendarTools.normalize(until, 0);
                }
                // Office model and institution are loaded first because exportMdmRecordData needs
                // both after the import.
                OfficeModel office = OfficeModel.getInstance(institutionUid);
                Institution institution = ClientAPI.getInstitution(institutionUid);
                // PATIENT: Get patient info
                com.minetro.vitax.client.data.Patient patient =
                    getClientApi(currentSession).getPatientInfo(institutionUid, patientUid);
                // NETWORK: IMPORT MDMRECORD DATA
                MdmRecordData mdmRecordData = getClientApi(currentSession)
                    .importMdmRecordData(institutionUid, patientUid, netId, from, until, categories);
                // EXPORT MDMRECORD DATA
                foreignMedicalContent.value = exportMdmRecordData(
                    currentSession, office, institution, patient, mdmRecordData, foreignContentFormat);
            } catch (Exception exn) {
                return currentSession.error(exn);
            }

            return currentSession.ok();

        } catch (ClientException exn) {
            return exn.getErrorType().ordinal();
        } finally {
            exit(msgToken, log, "importMedicalData");
        }
    }

    /**
     * Reads BDT files from a directory and uploads the contained medical data for a patient to a
     * network. Before the upload, an AIS patient number sent in moreNetworkArgument is stored on
     * the patient, but only when the patient has none yet; an existing AIS id is never
     * overwritten.
     */
    @Override
    public int uploadBDT(String sessionId, String vxInstitutionUid, String vxHcpUid, String vxPatientUid,
            String netId, String uploadBdtPath, boolean completeMedicalData, boolean showConfirmation,
            NetworkArguments moreNetworkArgument) {
        Object msgToken = enter(log, "uploadBDT", sessionId, vxInstitutionUid,
            vxHcpUid, vxPatientUid, uploadBdtPath, completeMedicalData, showConfirmation, netId);
        try {
            Session currentSession = this.getSession(sessionId);
            if (currentSession == null) {
                return ClientErrorType.ILLEGAL_SESSION_ID.ordinal();
            }

            try {
                UUID institutionUid = ValidateTools.parseVxUid(
                    vxInstitutionUid, ClientErrorType.MISSING_INSTITUTION_ID, ClientErrorType.INVALID_INSTITUTION_ID);
                UUID hcpUid = ValidateTools.parseVxUid(vxHcpUid, null, ClientErrorType.INVALID_HCP_ID);
                UUID patientUid = ValidateTools.parseVxUid(
                    vxPatientUid, ClientErrorType.MISSING_PATIENT_ID, ClientErrorType.INVALID_PATIENT_ID);
                netId = ValidateTools.checkNetId(
                    currentSession.getSystemSpecification(),
                    netId,
                    ClientErrorType.MISSING_NET_ID,
                    ClientErrorType.ILLEGAL_NETWORK);

                // The path is wrapped as given; it is not checked here for existence or type.
                File bdtDirectory = new File(uploadBdtPath);
                // INSTITUTION: GET INSTITUTION
                Institution institution = ClientAPI.getInstitution(institutionUid);
                // Handle ais id of the patient
                if ((moreNetworkArgument != null) && 
                        (!StringTools.isEmpty(moreNetworkArgument.getAisPatientNumber()))) {
                    moreNetworkArgument.getAisPatientNumber();
                    com.minetro.vitax.client.data.Patient p = 
                        ClientAPI.getPatient(institutionUid, patientUid);
                    // Patient already has an AIS id?
                    if ((p != null) && StringTools.isEmpty(p.getAisId())) {
                        // The number is written only when the patient exists and its AIS id is
                        // empty.
                        p.setAisId(moreNetworkArgument.getAisPatientNumber());
                        // Saved straight through the patient DAO before the upload starts, so it
                        // stays stored even when the upload later fails.
                        Database.getInstance().getPatientDao().update(p);
                    }
                }

                // Picked from the session's system specification; see determineTransmissionUnit.
                TransmissionUnit transmissionUnit = this.determineTransmissionUnit(currentSession);
                this.bdtMdmRecordUpload(institution, hcpUid, patientUid, netId, 
                    currentSession, completeMedicalData, showConfirmation, moreNetworkArgument, bdtDirectory, 
                    transmissionUnit);
            } catch (Exception exn) {
                return currentSession.error(exn);
            }

            return currentSession.ok();

        } catch (ClientException exn) {
            return exn.getErrorType().ordinal();
        } finally {
            exit(msgToken, log, "uploadBDT");
        }
    }
    
    /**
     * Reads the BDT directory into medical content and, for LIFE, AMK and eServices, uploads it
     * through the ClientAPI. For any other network the data is read but nothing is uploaded and no
     * exception is raised, so uploadBDT still reports ok.
     */
    private void bdtMdmRecordUpload(
            Institution institution,
            UUID hcpUid,
            UUID patientUid,
            String providerNetId,
            Session currentSession,
            boolean completeMedicalData,
            boolean showConfirmation,
            NetworkArguments moreNetworkArgument,
            File bdtDirectory,
            TransmissionUnit transmissionUnit) throws Exception {
        // READ MDMRECORD DATA FROM BDTDIRECTORY
        BdtMdmRecordConverter medicalData = new BdtMdmRecordApi().readData(
                institution, patientUid, bdtDirectory, false);

        // The in-patient flag comes from the parsed BDT content and is forwarded unchanged.
        boolean inPatient = medicalData.isInPatient();
        // Unsigned uploads are permitted only for eServices and AMK; LIFE uploads pass false.
        boolean allowUnsignedUpload = NetworkType.ESERVICES.getNetId().equals(providerNetId) ||
                providerNetId.equals(NetworkType.AMK.getNetId());
        // Always false here, so the upload is never told to skip its notification.
        boolean skipNotification = false;

        // UPLOAD MDMRECORD DATA
        if (NetworkType.LIFE.getNetId().equals(providerNetId) ||
            NetworkType.AMK.getNetId().equals(providerNetId) ||
            NetworkType.ESERVICES.getNetId().equals(providerNetId)) {
           // Institution uid comes from the loaded institution, not from the original request
           // string; the remaining fixed slots are passed as null or false.
           getClientApi(currentSession).mdmRecordUpload(
                providerNetId, 
                institution.getVxInstitutionUid(), 
                hcpUid, 
                patientUid,
                null,
                medicalData.getMedicalContent(), 
                transmissionUnit, 
                completeMedicalData, 
                showConfirmation, 
                inPatient, 
                allowUnsignedUpload, 
                skipNotification, 
                null, null,
                false,
                null);
        }        
    }

    /**
     * Writes the selected Mdos to disk in the given mdmContentFormat (performs the export).
     * @param currentSession
     * @param office
     * @param institution
     * @param patient
     * @param mdmRecordData
     * @param mdmContentFormat
     * @return
     * @throws ClientException
     * @throws IOException
     */
    private MedicalContent exportMdmRecordData(
                                               Session currentSession,
                                               OfficeModel office,
                                               Institution institution,
                                               com.minetro.vitax.client.data.Patient patient,
                                               MdmRecordData mdmRecordData,
                                               String mdmContentFormat) throws ClientException, IOException {
        
        // EXPORT MDMRECORD DATA AND MARK EXPORTED MDOS 
        if ((mdmRecordData != null) && (mdmRecordData.getMedicalData() != null)) {
            // A new content description carries the requested format and, for the BDT case, the
            // paths written.
            MedicalContent medicalContent = new MedicalContent();
            medicalContent.setContentFormat(mdmContentFormat);
            // Exported records for the mark process at the end of the method
            Collection<MDO> exportedMdos = null;

            // "BDT-Directory" is the only supported format. It writes the record data beneath
            // BdtExport's export root and reports both the main export path and the list of all
            // paths.
            if ("BDT-Directory".equals(mdmContentFormat)) {
                String vitaxAus = BdtExport.getExportRoot();
                // The export object is created per call with institution, patient and session; it
                // also reports which records it wrote.
                BdtMdmRecordExport mdmBdtExport = new BdtMdmRecordExport(institution, patient, currentSession);
                mdmBdtExport.exportToDirectory(office, mdmRecordData, vitaxAus);
                // MARK EXPORTED MDOS: Get result with the selected records for the mark process
                exportedMdos = mdmBdtExport.getExportMdms();
                // Both a single path and the full path list are returned, so callers can use
                // either.
                medicalContent.setPath(mdmBdtExport.getVxExportPath());
                medicalContent.setPaths(mdmBdtExport.getVxExportPaths());
                
                // CLIENT FUNCTIONALITY: SHOW BEFORE FINISH EXPORT
                if ("true".equals(VxClient.getClientConfigOption("Client", "CheckBDT"))) {
                    // Shown only when the client configuration option CheckBDT in section Client
                    // is the exact string "true"; the dialog lists the export paths before the
                    // method continues.
                    OptionPane.message(
                        null, new String[]{
                            resMap.getString("WebServiceAPI.ExportDir.Text", new Object[0]),
                            "",
                            mdmBdtExport.getVxExportPath(),
                            mdmBdtExport.getVxExportPaths().toString()});
                }
            } else {
                throw new ClientRuntimeException(
                    ClientErrorType.INVALID_CONTENT_FORMAT, resMap.getString("WebServiceAPI.UnsupportedExportFormat.Text", new Object[0])
                    + mdmContentFormat);
            }
            // MARK EXPORTED MDMRECORDS on demand
            if ((exportedMdos != null) && !exportedMdos.isEmpty()) {
                // Only the records the BDT export reports as written are marked, and only when
                // there is at least one; an exception from the export above skips the marking
                // entirely.
                getClientApi(currentSession).markExportedMdmRecords(institution.getVxInstitutionUid(), exportedMdos);
            }
            return medicalContent;
        }
        // Reached when there is no record data or no medical data: callers then store null in
        // their holder and still report ok.
        return null;

    }

    /**
     * Starts from MDO and consults the ClientAPI only when the session has a system specification
     * with a name; the name is lowercased and MDO is passed as the fallback.
     */
    private TransmissionUnit determineTransmissionUnit(Session currentSession) throws ClientException {
        TransmissionUnit transmissionUnit = TransmissionUnit.MDO;
        SystemSpecification systemSpecification = currentSession.getSystemSpecification();
        // Without specification or name, MDO is returned unchanged.
        if (systemSpecification != null) {
            if (systemSpecification.getName() != null) {
                transmissionUnit = getClientApi(currentSession).determineTransmissionUnit(
                    systemSpecification
                        .getName().toLowerCase(), transmissionUnit);
            }
        }
        return transmissionUnit;
    }

    /**
     * Rejects a null patient with MISSING_PATIENT_DATA, then checks the birthday and the e-mail
     * address through ValidateTools.
     */
    private static void checkPatientData(Patient patientData) {
        if (patientData == null) {
            throw new ClientRuntimeException(ClientErrorType.MISSING_PATIENT_DATA);
        }
        ValidateTools.checkDayOfBirth(patientData.getBirthday());

        String email = null;
        // If several EMAIL contacts are present, the last one in iteration order is the one
        // checked.
        if (patientData.getContactDetails() != null) {
            for (ContactDetails contactDetails : patientData.getContactDetails()) {
                if (contactDetails.getContactType() == ContactType.EMAIL) {
                    email = contactDetails.getContactData();
                }
            }
        }
        // With no EMAIL contact at all, null is passed to checkEmail.
        ValidateTools.checkEmail(email);
    }

    /**
     * Converts a web-service patient and then moves the birthday to 12:00 of its day in the
     * default time zone: a value at 00:00 becomes 12:00, so a later shift of up to eleven hours in
     * either direction still lands on the same calendar date.
     */
    private com.minetro.vitax.client.data.Patient map(Patient patient) {
        if (patient == null) {
            throw new ClientRuntimeException(ClientErrorType.MISSING_PATIENT_DATA);
        }
        com.minetro.vitax.client.data.Patient result =
            //TODO: Check dozer conversion!!
            this.map(patient, com.minetro.vitax.client.data.Patient.class);
        // A patient without birthday is returned as converted.
        if (result.getBirthday() != null) {
            result.getBirthday().setHours(12);
        }
        return result;
    }

    /**
     * Null HCP data fails with MISSING_HCP_DATA before any conversion.
     */
    private User map(Hcp hcp) {
        if (hcp == null) {
            throw new ClientRuntimeException(ClientErrorType.MISSING_HCP_DATA);
        }
        return this.map(hcp, User.class);
    }

    /**
     * Null institution data fails with MISSING_INSTITUTION_DATA before any conversion.
     */
    private Institution map(com.minetro.vitax.client.ws.api.data.Institution institution) {
        if (institution == null) {
            throw new ClientRuntimeException(ClientErrorType.MISSING_INSTITUTION_DATA);
        }
        return this.map(
            institution, com.minetro.vitax.client.data.Institution.class);
    }

    /**
     * The one conversion entry point, used in both directions in this class. A
     * DozerConverterRuntimeException becomes a ClientRuntimeException of type VALIDATION_ERROR
     * carrying the converter's message, so conversion problems reach callers as validation
     * failures.
     */
    private <T> T map(Object source, Class<T> destinationClass) {
        try {
            return Dozer.ws2client(source, destinationClass);
        } catch (DozerConverterRuntimeException exn) {
            // MAP TO CLIENT EXCEPTION
            throw new ClientRuntimeException(
                ClientErrorType.VALIDATION_ERROR, exn.getMessage());
        }
    }

    /**
     * Accepts one appointment request by wrapping its receipt into an appointment object and
     * passing a one-element list to the same ClientAPI call that acceptEsAppointments uses. The
     * institution id may be absent but not malformed.
     */
    @Override
    public int acceptEsAppointment(String sessionId, String vxInstitutionUid,
                                   AppointmentReceipt appointmentReceipt) {
        Object msgToken = enter(log, "acceptEsAppointment", sessionId, vxInstitutionUid);
        try {
            Session currentSession = this.getSession(sessionId);
            if (currentSession == null) {
                return ClientErrorType.ILLEGAL_SESSION_ID.ordinal();
            }
            try {
                UUID institutionUid = ValidateTools.parseVxUid(vxInstitutionUid, null,
                    ClientErrorType.INVALID_INSTITUTION_ID);
                // MAP DATA
                IEsAppointmentDpo appointment = new EsAppointmentDpo();
                appointment.setUid(appointmentReceipt.getAppointmentUid());
                appointment.setCalendarExId(appointmentReceipt.getCalendarId());
                appointment.setExId(appointmentReceipt.getAppointmentIdAis());
                appointment.setInstitutionNote(appointmentReceipt.getInstitutionNote());
                appointment.setInternalNote(appointmentReceipt.getInternalNote());
                try {
                    // An objVersion that is null or not a decimal integer, for example "v2", makes
                    // parseInt throw; the error is ignored and the version stays unset.
                    appointment.setObjVersion(Integer.parseInt(appointmentReceipt.getObjVersion()));
                } catch (Exception tex) {
                    //IGNORE EXCEPTION
                }
                // ACCEPT APPOINTMENT IN CLIENT DATABASE
                getClientApi(currentSession).acceptEsAppointments(institutionUid, Collections.singletonList(appointment));
            } catch (Exception exn) {
                return currentSession.error(exn);
            }
            return currentSession.ok();

        } catch (ClientException exn) {
            return exn.getErrorType().ordinal();
        } finally {
            exit(msgToken, log, "acceptEsAppointment");
        }
    }

    /**
     * Batch form of acceptEsAppointment: every receipt is converted first and then all are
     * accepted in one ClientAPI call. A null list makes the loop throw, which error() reports.
     */
    @Override
    public int acceptEsAppointments(String sessionId, String vxInstitutionUid,
                                    List<AppointmentReceipt> appointmentReceipts) {
        Object msgToken = enter(log, "acceptEsAppointments", sessionId, vxInstitutionUid);
        try {
            Session currentSession = this.getSession(sessionId);
            if (currentSession == null) {
                return ClientErrorType.ILLEGAL_SESSION_ID.ordinal();
            }
            try {
                UUID institutionUid = ValidateTools.parseVxUid(vxInstitutionUid, null,
                    ClientErrorType.INVALID_INSTITUTION_ID);
                // MAP DATA
                List<IEsAppointmentDpo> appointments = new ArrayList<IEsAppointmentDpo>();
                // Each receipt yields a new appointment carrying uid, calendar id, AIS id, both
                // notes and, when parsable, the version.
                for (AppointmentReceipt appointmentReceipt : appointmentReceipts) {
                    IEsAppointmentDpo appointment = new EsAppointmentDpo();
                    appointment.setUid(appointmentReceipt.getAppointmentUid());
                    appointment.setCalendarExId(appointmentReceipt.getCalendarId());
                    appointment.setExId(appointmentReceipt.getAppointmentIdAis());
                    appointment.setInstitutionNote(appointmentReceipt.getInstitutionNote());
                    appointment.setInternalNote(appointmentReceipt.getInternalNote());
                    try {
                        appointment.setObjVersion(Integer.parseInt(appointmentReceipt.getObjVersion()));
                    } catch (Exception tex) {
                        //IGNORE EXCEPTION
                    }
                    appointments.add(appointment);
                }
                // ACCEPT APPOINTMENT IN CLIENT DATABASE
                getClientApi(currentSession).acceptEsAppointments(institutionUid, appointments);
            } catch (Exception exn) {
                return currentSession.error(exn);
            }
            return currentSession.ok();

        } catch (ClientException exn) {
            return exn.getErrorType().ordinal();
        } finally {
            exit(msgToken, log, "acceptEsAppointments");
        }
    }

    /**
     * Creates one appointment from the web-service data and returns the uid assigned by the
     * ClientAPI; the create call receives true as its last argument.
     */
    @Override
    public int createEsAppointment(String sessionId, String vxInstitutionUid, Appointment appointment,
                                   Holder<String> appointmentUid) {
        Object msgToken = enter(log, "createEsAppointment", sessionId, vxInstitutionUid, appointment);
        try {
            Session currentSession = this.getSession(sessionId);
            if (currentSession == null) {
                return ClientErrorType.ILLEGAL_SESSION_ID.ordinal();
            }
            try {
                UUID institutionUid = ValidateTools.parseVxUid(vxInstitutionUid, ClientErrorType.MISSING_INSTITUTION_ID,
                    ClientErrorType.INVALID_INSTITUTION_ID);
                // MAP NEW APPOINTMENT
                IEsAppointmentDpo esAppointment = toEsAppointment(appointment);
                // CREATE IN CLIENT DATABASE
                IEsAppointmentDpo rcAppointment = getClientApi(currentSession).createEsAppointment(
                    institutionUid, esAppointment, true);
                // ASSIGN NEW APPOINTMENT UID
                appointmentUid.value = rcAppointment.getUid();
            } catch (Exception exn) {
                return currentSession.error(exn);
            }
            return currentSession.ok();

        } catch (ClientException exn) {
            return exn.getErrorType().ordinal();
        } finally {
            exit(msgToken, log, "createEsAppointment");
        }
    }

    /**
     * Creates several appointments in one static ClientAPI call and returns one receipt per
     * appointment in the returned list. The call receives false, a fresh StringBuffer and false;
     * the buffer is not read afterwards.
     */
    @Override
    public int createEsAppointments(String sessionId, String vxInstitutionUid, List<Appointment> appointments,
                                    Holder<List<AppointmentReceipt>> appointmentReceipts) {
        Object msgToken = enter(log, "createEsAppointments", sessionId, vxInstitutionUid);
        try {
            Session currentSession = this.getSession(sessionId);
            if (currentSession == null) {
                return ClientErrorType.ILLEGAL_SESSION_ID.ordinal();
            }
            try {
                UUID institutionUid = ValidateTools.parseVxUid(vxInstitutionUid, ClientErrorType.MISSING_INSTITUTION_ID,
                    ClientErrorType.INVALID_INSTITUTION_ID);
                // MAP TO NEW APPOINTMENTS
                List<IEsAppointmentDpo> esAppointments = new ArrayList<IEsAppointmentDpo>();
                // Each appointment is converted by toEsAppointment before the create call, so a
                // failure here stops the batch before anything is created.
                for (Appointment appointment : appointments) {
                    EsAppointmentDpo esAppointment = toEsAppointment(appointment);
                    esAppointments.add(esAppointment);
                }
                // CREATE IN CLIENT DATABASE
               getClientApi(currentSession);
                // The getClientApi call above has its result discarded; the static method does the
                // creation.
                List<IEsAppointmentDpo> requests = ClientAPI.createEsAppointments(institutionUid, esAppointments, false, new StringBuffer(), false);
                // EXPORT RECEIPTS
                List<AppointmentReceipt> sra = new ArrayList<AppointmentReceipt>();
                // Receipts follow the returned list, not the input list, in order and in count.
                for (IEsAppointmentDpo request : requests) {
                    AppointmentReceipt ra = new AppointmentReceipt();
                    ra.setAppointmentIdAis(request.getExId());
                    ra.setAppointmentUid(request.getUid());
                    ra.setCalendarId(request.getCalendarExId());
                    ra.setInstitutionNote(request.getInstitutionNote());
                    ra.setInternalNote(request.getInternalNote());
                    // The version is copied as decimal text only when present, the form the
                    // receipt parsers read it back from.
                    if (request.getObjVersion() != null) {
                        ra.setObjVersion(Integer.toString(request.getObjVersion()));
                    }
                    sra.add(ra);
                }
                appointmentReceipts.value = sra;
            } catch (Exception exn) {
                return currentSession.error(exn);
            }

            return currentSession.ok();

        } catch (ClientException exn) {
            return exn.getErrorType().ordinal();
        } finally {
            exit(msgToken, log, "createEsAppointments");
        }
    }

    /**
     * Returns the pending appointment requests for the given calendar id, converted by
     * toWsAppointment and traced one by one.
     */
    @Override
    public int getEsPendingAppointments(String sessionId, String vxInstitutionUid, String calendarId,
                                        Holder<List<Appointment>> appointments) {
        Object msgToken = enter(
            log, "getEsPendingAppointments", sessionId, vxInstitutionUid, calendarId);
        try {
            Session currentSession = this.getSession(sessionId);
            if (currentSession == null) {
                return ClientErrorType.ILLEGAL_SESSION_ID.ordinal();
            }
            try {
                UUID institutionUid = ValidateTools.parseVxUid(vxInstitutionUid, ClientErrorType.MISSING_INSTITUTION_ID,
                    ClientErrorType.INVALID_INSTITUTION_ID);
                // FILTER PENDING 
                List<com.jalmenex.life.client.data.appointment.Appointment> requests = 
                    getClientApi(currentSession)
                        .getEsPendingAppointments(institutionUid, calendarId);
                List<Appointment> result = new ArrayList<Appointment>();
                // A null result from the ClientAPI gives an empty list in the holder.
                if (requests != null) {
                    log.debug("Return {} pending appointments", requests.size());
                    for (com.jalmenex.life.client.data.appointment.Appointment request : requests) {
                        Appointment appointment = toWsAppointment(request);
                        log.trace("getEsPendingAppointments returns : {}", appointment);
                        result.add(appointment);
                    }
                }
                appointments.value = result;
            } catch (Exception exn) {
                return currentSession.error(exn);
            }

            return currentSession.ok();

        } catch (ClientException exn) {
            return exn.getErrorType().ordinal();
        } finally {
            exit(msgToken, log, "getEsPendingAppointments");
        }
    }

    /**
     * Returns the pending appointment count for a calendar; the count call receives false as its
     * third argument.
     */
    @Override
    public int getEsPendingAppointmentCount(String sessionId, String vxInstitutionUid, String calendarId,
                                            Holder<Integer> appointmentCount) {
        Object msgToken = enter(
            log,
            "getEsPendingAppointmentCount",
            sessionId,
            vxInstitutionUid,
            calendarId);
        try {
            Session currentSession = this.getSession(sessionId);
            if (currentSession == null) {
                return ClientErrorType.ILLEGAL_SESSION_ID.ordinal();
            }
            try {
                UUID institutionUid = ValidateTools.parseVxUid(vxInstitutionUid, ClientErrorType.MISSING_INSTITUTION_ID,
                    ClientErrorType.INVALID_INSTITUTION_ID);
                // FILTER PENDING APPOINTMENTS
                appointmentCount.value = getClientApi(currentSession).getEsPendingAppointmentCount(
                    institutionUid, calendarId, false);
            } catch (Exception exn) {
                return currentSession.error(exn);
            }

            return currentSession.ok();

        } catch (ClientException exn) {
            return exn.getErrorType().ordinal();
        } finally {
            exit(msgToken, log, "getEsPendingAppointmentCount");
        }
    }

    /**
     * Counterpart of acceptEsAppointment for rejection, with the same one-element list and the
     * same optional institution id.
     */
    @Override
    public int rejectEsAppointment(String sessionId, String vxInstitutionUid, AppointmentReceipt appointmentReceipt) {
        Object msgToken = enter(log, "rejectEsAppointment", sessionId, vxInstitutionUid);
        try {
            Session currentSession = this.getSession(sessionId);
            if (currentSession == null) {
                return ClientErrorType.ILLEGAL_SESSION_ID.ordinal();
            }
            try {
                UUID institutionUid = ValidateTools.parseVxUid(vxInstitutionUid, null,
                    ClientErrorType.INVALID_INSTITUTION_ID);
                // MAP DATA
                IEsAppointmentDpo appointment = new EsAppointmentDpo();
                appointment.setUid(appointmentReceipt.getAppointmentUid());
                appointment.setCalendarExId(appointmentReceipt.getCalendarId());
                appointment.setExId(appointmentReceipt.getAppointmentIdAis());
                appointment.setInstitutionNote(appointmentReceipt.getInstitutionNote());
                appointment.setInternalNote(appointmentReceipt.getInternalNote());
                try {
                    // Integer.valueOf fails on the same inputs as parseInt; the failure is ignored
                    // the same way and the version stays unset.
                    appointment.setObjVersion(Integer.valueOf(appointmentReceipt.getObjVersion()));
                } catch (Exception tex) {
                    //IGNORE EXCEPTION
                }
                // REJECT APPOINTMENT IN CLIENT DATABASE
                getClientApi(currentSession).rejectEsAppointments(
                    institutionUid, Collections.singletonList(appointment));
            } catch (Exception tex) {
                return currentSession.error(tex);
            }
            return currentSession.ok();

        } catch (ClientException exn) {
            return exn.getErrorType().ordinal();
        } finally {
            exit(msgToken, log, "rejectEsAppointment");
        }
    }

    /**
     * Batch form of rejectEsAppointment: all receipts are converted, then rejected in one
     * ClientAPI call. A null list throws in the loop and is reported through error().
     */
    @Override
    public int rejectEsAppointments(String sessionId, String vxInstitutionUid,
                                    List<AppointmentReceipt> appointmentReceipts) {
        Object msgToken = enter(log, "rejectEsAppointments", sessionId, vxInstitutionUid);
        try {
            Session currentSession = this.getSession(sessionId);
            if (currentSession == null) {
                return ClientErrorType.ILLEGAL_SESSION_ID.ordinal();
            }
            try {
                UUID institutionUid = ValidateTools.parseVxUid(vxInstitutionUid, null,
                    ClientErrorType.INVALID_INSTITUTION_ID);
                // MAP DATA
                List<IEsAppointmentDpo> appointments = new ArrayList<IEsAppointmentDpo>();
                for (AppointmentReceipt appointmentReceipt : appointmentReceipts) {
                    IEsAppointmentDpo appointment = new EsAppointmentDpo();
                    appointment.setUid(appointmentReceipt.getAppointmentUid());
                    appointment.setCalendarExId(appointmentReceipt.getCalendarId());
                    appointment.setExId(appointmentReceipt.getAppointmentIdAis());
                    appointment.setInstitutionNote(appointmentReceipt.getInstitutionNote());
                    appointment.setInternalNote(appointmentReceipt.getInternalNote());
                    try {
                        appointment.setObjVersion(Integer.parseInt(appointmentReceipt.getObjVersion()));
                    } catch (Exception tex) {
                        //IGNORE EXCEPTION
                    }
                    appointments.add(appointment);
                }
                // REJECT APPOINTMENT IN CLIENT DATABASE
                getClientApi(currentSession).rejectEsAppointments(institutionUid, appointments);
            } catch (Exception tex) {
                return currentSession.error(tex);
            }
            return currentSession.ok();

        } catch (ClientException exn) {
            return exn.getErrorType().ordinal();
        } finally {
            exit(msgToken, log, "rejectEsAppointments");
        }
    }

    /**
     * Replaces an appointment with new data. The original is identified by the receipt's uid,
     * calendar id, AIS id and version, the new state comes from toEsAppointment, and both go to
     * the ClientAPI in one call.
     */
    @Override
    public int adjustEsAppointment(String sessionId, String vxInstitutionUid,
                                   AppointmentReceipt originalAppointmentReceipt,
                                   Appointment adjustedAppointment) {
        Object msgToken = enter(
            log, "adjustEsAppointment", sessionId, vxInstitutionUid, originalAppointmentReceipt);
        try {
            Session currentSession = this.getSession(sessionId);
            if (currentSession == null) {
                return ClientErrorType.ILLEGAL_SESSION_ID.ordinal();
            }
            try {
                UUID institutionUid = ValidateTools.parseVxUid(vxInstitutionUid, null,
                    ClientErrorType.INVALID_INSTITUTION_ID);
                // MAP ORIGINAL APPOINTMENT DATA
                IEsAppointmentDpo originalEsAppointment = new EsAppointmentDpo();
                originalEsAppointment.setUid(originalAppointmentReceipt.getAppointmentUid());
                originalEsAppointment.setCalendarExId(originalAppointmentReceipt.getCalendarId());
                // StringUtils.isEmpty treats null and "" alike, so either one makes the adjusted
                // appointment's calendar id stand in.
                if (StringUtils.isEmpty(originalEsAppointment.getCalendarExId())) {
                    // Use other calendarExId as fallback
                    originalEsAppointment.setCalendarExId(adjustedAppointment.getCalendarId());
                }
                originalEsAppointment.setExId(originalAppointmentReceipt.getAppointmentIdAis());
                // The AIS id gets the same fallback from the adjusted appointment.
                if (StringUtils.isEmpty(originalEsAppointment.getExId())) {
                    // Use other exId as fallback
                    originalEsAppointment.setExId(adjustedAppointment.getAppointmentIdAis());
                }
                // A missing or non-numeric version is ignored, leaving the original without
                // version.
                try {
                    originalEsAppointment.setObjVersion(Integer.valueOf(originalAppointmentReceipt.getObjVersion()));
                } catch (Exception tex) {
                    //IGNORE EXCEPTION
                }
                // ADJUSTED APPOINTMENT DATA
                IEsAppointmentDpo adjustedEsAppointment = toEsAppointment(adjustedAppointment);
                // ADJUST APPOINTMENT IN CLIENT DATABASE
                getClientApi(currentSession).adjustEsAppointment(
                    institutionUid, originalEsAppointment, adjustedEsAppointment);
            } catch (Exception tex) {
                return currentSession.error(tex);
            }
            return currentSession.ok();

        } catch (ClientException exn) {
            return exn.getErrorType().ordinal();
        } finally {
            exit(msgToken, log, "adjustEsAppointment");
        }
    }

    /**
     * Lists scheduled appointments between from and until for a calendar. Both bounds are yyyyMMdd
     * strings; any other length becomes null through mapStr2LocalDate and is passed on as such.
     */
    @Override
    public int getEsScheduledAppointments(String sessionId, String vxInstitutionUid, String calendarId,
                                          String from, String until, Holder<List<Appointment>> appointments) {
        Object msgToken = enter(log, "getEsScheduledAppointments", sessionId, vxInstitutionUid,
            calendarId, from, until);
        try {
            Session currentSession = this.getSession(sessionId);
            if (currentSession == null) {
                return ClientErrorType.ILLEGAL_SESSION_ID.ordinal();
            }
            try {
                UUID institutionUid = ValidateTools.parseVxUid(vxInstitutionUid, ClientErrorType.MISSING_INSTITUTION_ID,
                    ClientErrorType.INVALID_INSTITUTION_ID);
                // FILTER SCHEDULED
                List<com.jalmenex.life.client.data.appointment.Appointment> requests = 
                        getClientApi(currentSession)
                        .getEsScheduledAppointments(
                                institutionUid, mapStr2LocalDate(from), mapStr2LocalDate(until), calendarId);
                // MAP DATA
                List<Appointment> result = new ArrayList<Appointment>();
                if (requests != null) {
                    for (com.jalmenex.life.client.data.appointment.Appointment request : requests) {
                        Appointment appointment = toWsAppointment(request);
                        result.add(appointment);
                    }
                }
                appointments.value = result;
            } catch (Exception exn) {
                return currentSession.error(exn);
            }
            return currentSession.ok();

        } catch (ClientException exn) {
            return exn.getErrorType().ordinal();
        } finally {
            exit(msgToken, log, "getEsScheduledAppointments");
        }
    }

    /**
     * Reports whether a patient is identified. Both ids are required.
     */
    @Override
    public int isPatientIdentified(String sessionId, String vxInstitutionUid, String vxPatientUid,
                                   Holder<Boolean> identified) {
        Object msgToken = enter(log, "isPatientIdentified", sessionId, vxInstitutionUid,
            vxPatientUid);
        try {
            Session currentSession = this.getSession(sessionId);
            if (currentSession == null) {
                return ClientErrorType.ILLEGAL_SESSION_ID.ordinal();
            }
            try {
                UUID institutionUid = ValidateTools.parseVxUid(vxInstitutionUid, ClientErrorType.MISSING_INSTITUTION_ID,
                    ClientErrorType.INVALID_INSTITUTION_ID);
                // Parsed only to validate; the ClientAPI receives the original patient id string,
                // not the UUID.
                ValidateTools.parseVxUid(vxPatientUid, ClientErrorType.MISSING_PATIENT_ID,
                    ClientErrorType.INVALID_PATIENT_ID);
                // CHECK PATIENT IDENTIFIED
                identified.value = getClientApi(currentSession)
                    .isPatientIdentified(institutionUid, vxPatientUid);
            } catch (Exception exn) {
                return currentSession.error(exn);
            }
            return currentSession.ok();

        } catch (ClientException exn) {
            return exn.getErrorType().ordinal();
        } finally {
            exit(msgToken, log, "isPatientIdentified");
        }
    }

    /**
     * Obtains the patient's consent first and marks the patient as identified only after that call
     * returns; if getPatientConsent throws, the patient is not marked. showConsentDialog goes only
     * to the consent step, and the remaining arguments of both calls are null.
     */
    @Override
    public int setPatientIdentified(String sessionId, String vxInstitutionUid, String vxPatientUid,
                                    boolean showConsentDialog) {
        Object msgToken = enter(
            log,
            "setPatientIdentified",
            sessionId,
            vxInstitutionUid,
            vxPatientUid,
            showConsentDialog);
        try {
            Session currentSession = this.getSession(sessionId);
            if (currentSession == null) {
                return ClientErrorType.ILLEGAL_SESSION_ID.ordinal();
            }
            try {
                UUID institutionUid = ValidateTools.parseVxUid(vxInstitutionUid, ClientErrorType.MISSING_INSTITUTION_ID,
                    ClientErrorType.INVALID_INSTITUTION_ID);
                UUID patientUid = ValidateTools.parseVxUid(vxPatientUid, ClientErrorType.MISSING_PATIENT_ID,
                    ClientErrorType.INVALID_PATIENT_ID);
                // CALL FOR PATIENT CONSENT
                getClientApi(currentSession).getPatientConsent(institutionUid, patientUid, showConsentDialog, null);
                // IDENTIFY PATIENT
                getClientApi(currentSession).setPatientIdentified(institutionUid, patientUid, null, null, null, null);
            } catch (Exception exn) {
                return currentSession.error(exn);
            }
            return currentSession.ok();
        } catch (ClientException exn) {
            return exn.getErrorType().ordinal();
        } finally {
            exit(msgToken, log, "setPatientIdentified");
        }
    }

    /**
     * Sends the caller's appointments for one calendar and date range to the ClientAPI for
     * synchronization and returns the resulting list. Incoming appointments go through
     * toEsAppointment; results come back through toWsAppointmentOld.
     */
    @Override
    public int synchronizeEsCalendar(String sessionId, String vxInstitutionUid, String calendarId,
                                     String from, String until, List<Appointment> appointments,
                                     Holder<List<Appointment>> rcAppointments) {
        // Only the number of appointments is traced, not their content.
        Object msgToken = enter(log, "synchronizeEsCalendar", sessionId, vxInstitutionUid, calendarId,
            from, until, appointments.size());
        try {
            Session currentSession = this.getSession(sessionId);
            if (currentSession == null) {
                return ClientErrorType.ILLEGAL_SESSION_ID.ordinal();
            }
            try {
                UUID institutionUid = ValidateTools.parseVxUid(vxInstitutionUid, ClientErrorType.MISSING_INSTITUTION_ID,
                    ClientErrorType.INVALID_INSTITUTION_ID);
                // MAP TO NEW APPOINTMENTS
                List<IEsAppointmentDpo> esAppointments = new ArrayList<IEsAppointmentDpo>();
                // All appointments are converted before the synchronization call, so a conversion
                // failure stops the whole call.
                for (Appointment appointment : appointments) {
                    IEsAppointmentDpo esAppointment = toEsAppointment(appointment);
                    esAppointments.add(esAppointment);
                }
                // SYNCHRONIZE WITH CALENDAR
                List<IEsAppointmentDpo> rcEsAppointments = getClientApi(currentSession).synchronizeEsCalendar(
                    institutionUid, calendarId, mapStr2LocalDate(from),
                    mapStr2LocalDate(until), esAppointments, false, null);
                // MAP TO OLD APPOINTMENTS
                List<Appointment> rcApp = new ArrayList<Appointment>();
                // A null result gives an empty list in the holder.
                if (rcEsAppointments != null) {
                    for (IEsAppointmentDpo rcEsAppointment : rcEsAppointments) {
                        rcApp.add(toWsAppointmentOld(rcEsAppointment));
                    }
                }
                // EXPORT APPOINTMENTS
                rcAppointments.value = rcApp;
            } catch (Exception exn) {
                return currentSession.error(exn);
            }
            return currentSession.ok();
        } catch (ClientException exn) {
            return exn.getErrorType().ordinal();
        } finally {
            exit(msgToken, log, "synchronizeEsCalendar");
        }
    }

    /**
     * Returns the admin URL that the ClientAPI generates for one institution.
     */
    @Override
    public int getEsAdminUrl(String sessionId, String vxInstitutionUid,
            Holder<String> adminUrl) {
        Object msgToken = enter(log, "getEsAdminUrl", sessionId, vxInstitutionUid);
        try {
            Session currentSession = this.getSession(sessionId);
            if (currentSession == null) {
                return ClientErrorType.ILLEGAL_SESSION_ID.ordinal();
            }
            try {
                // CHECK INSTITUTION
                UUID institutionUid = ValidateTools
                        .parseVxUid(vxInstitutionUid,
                            ClientErrorType.MISSING_INSTITUTION_ID,
                            ClientErrorType.INVALID_INSTITUTION_ID);
                // GET ADMIN URL
                String url = getClientApi(currentSession).getAdminUrl(institutionUid);
                // The generated URL is also written to the debug log.
                log.debug("Generated URL: {}", url);
                // EXPORT URL TO HOLDER
                adminUrl.value = url;
            } catch (Exception exn) {
                return currentSession.error(exn);
            }
            return currentSession.ok();
            
        } catch (ClientException exn) {
            return exn.getErrorType().ordinal();
        } finally {
            exit(msgToken, log, "getEsAdminUrl");
        }
    }    

    // ------------------------------------
    // HELPER EXCHANGE DATA OLD => NEW ws 
    // ------------------------------------
    private org.joda.time.LocalDate mapStr2LocalDate(String sDate) {
        // Parses yyyyMMdd by position: characters 0 to 3 are the year, 4 and 5 the month, 6 and 7
        // the day. Null or any length other than 8 gives null; non-digits throw
        // NumberFormatException, and joda rejects an out-of-range month or day with an exception.
        if ((sDate != null) && (sDate.length() == 8)) {
            Integer j = new Integer(sDate.substring(0, 4));
            Integer m = new Integer(sDate.substring(4, 6));
            Integer d = new Integer(sDate.substring(6, 8));
            return new org.joda.time.LocalDate(j, m, d);
        } else {
            return null;
        }
    }

    /**
     * Parses HHmm by position, so "0930" gives hour 9 and minute 30. Null or any length other than
     * 4 gives null, and joda rejects values such as "2460".
     */
    private org.joda.time.LocalTime mapStr2LocalTime(String sTime) {
        if ((sTime != null) && (sTime.length() == 4)) {
            Integer h = new Integer(sTime.substring(0, 2));
            Integer m = new Integer(sTime.substring(2, 4));
            return new org.joda.time.LocalTime(h, m);
        } else {
            return null;
        }
    }

    /**
     * Builds a client appointment from web-service data. Date and times are set only when the
     * strings have the exact lengths 8 and 4; otherwise they stay unset instead of failing.
     */
    private EsAppointmentDpo toEsAppointment(Appointment appointment) {
        // MAP DATA
        EsAppointmentDpo esAppointment = new EsAppointmentDpo();
        esAppointment.setExId(appointment.getAppointmentIdAis());
        esAppointment.setUid(appointment.getAppointmentUid());
        esAppointment.setCalendarExId(appointment.getCalendarId());
        try {
            esAppointment.setObjVersion(Integer.valueOf(appointment.getObjVersion()));
        } catch (Exception tex) {
            //IGNORE EXCEPTION
        }
        // The length check repeats mapStr2LocalDate's own, so a wrong-length date leaves the field
        // unset rather than set to null explicitly.
        if ((appointment.getDate() != null) && (appointment.getDate().length() == 8)) {
            esAppointment.setDate(mapStr2LocalDate(appointment.getDate()));
        }
        if ((appointment.getFrom() != null) && (appointment.getFrom().length() == 4)) {
            esAppointment.setFrom(mapStr2LocalTime(appointment.getFrom()));
        }
        if ((appointment.getUntil() != null) && (appointment.getUntil().length() == 4)) {
            esAppointment.setUntil(mapStr2LocalTime(appointment.getUntil()));
        }
        esAppointment.setInstitutionNote(appointment.getInstitutionNote());
        esAppointment.setInternalNote(appointment.getInternalNote());
        esAppointment.setPhysician(appointment.getPhysician());
        esAppointment.setType(appointment.getType());
        esAppointment.setPhysicianExId(appointment.getPhysicianExId());
        esAppointment.setTypeExId(appointment.getTypeExId());
        // The status is mapped by enum constant name; a name with no EsAppointmentStatus
        // counterpart is dropped and the status stays unset.
        if (appointment.getStatus() != null) {
            try {
                esAppointment.setStatus(EsAppointmentStatus.valueOf(appointment.getStatus().name()));
            } catch (Exception exn) {
                //TODO: OSCAR MISMATCH STATUS TBD
            }
        }
        // When a broker with a non-empty last name is present, the sent patient becomes the third
        // person and the broker becomes the appointment's patient. A broker with an empty last
        // name is treated as absent.
        if (appointment.getPatient() != null) {
            if ((appointment.getBroker() == null) || StringTools.isEmpty(appointment.getBroker().getLastName())) {
                esAppointment.setPatient(toEsPatient(appointment.getPatient()));
            } else {
                esAppointment.setThirdPerson(toEsPatient(appointment.getPatient()));
                esAppointment.setPatient(toEsPatient(appointment.getBroker()));
            }
        }
        return esAppointment;
    }

    /**
     * Converts a web-service patient into the client's patient object. The uid is copied as text
     * and the birthday parsed by position; insurance numbers and the private flag are copied as
     * they are.
     */
    private IEsPatientProDpo toEsPatient(Patient patient) {
        EsPatientProDpo esPatient = new EsPatientProDpo();
        esPatient.setCgUid(patient.getVxPatientUid());
        esPatient.setFirstname(patient.getFirstName());
        esPatient.setSurname(patient.getLastName());
        // A birthday string of length 8 is split by position like mapStr2LocalDate; anything else
        // leaves the birthday unset.
        if ((patient.getBirthday() != null) && (patient.getBirthday().length() == 8)) {
            Integer j = new Integer(patient.getBirthday().substring(0, 4));
            Integer m = new Integer(patient.getBirthday().substring(4, 6));
            Integer d = new Integer(patient.getBirthday().substring(6, 8));

            LocalDate date = new LocalDate(j, m, d);
            esPatient.setBirthday(date);
        }
        // For each of e-mail, private phone and mobile phone the last matching entry wins; other
        // contact types are skipped.
        if (patient.getContactDetails() != null) {
            for (ContactDetails contactDetails : patient.getContactDetails()) {
                if (contactDetails.getContactType() == ContactType.EMAIL) {
                    esPatient.setEmail(contactDetails.getContactData());
                }
                if (contactDetails.getContactType() == ContactType.PHONEPRIVATE) {
                    esPatient.setPhone(contactDetails.getContactData());
                }
                if (contactDetails.getContactType() == ContactType.PHONEMOBILE) {
                    esPatient.setMobilePhone(contactDetails.getContactData());
                }
            }
        }
        esPatient.setSalutation(patient.getSalutation());
        esPatient.setTitle(patient.getTitle());
        // Defaults to UNKNOWN; only MALE and FEMALE carry over, and any other GenderType stays
        // UNKNOWN.
        esPatient.setGender(EsGender.UNKNOWN);
        if (patient.getGender() != null) {
            if (patient.getGender() == GenderType.MALE) {
                esPatient.setGender(EsGender.MALE);
            } else if (patient.getGender() == GenderType.FEMALE) {
                esPatient.setGender(EsGender.FEMALE);
            }
        }
        esPatient.setInsurantNumber(patient.getInsurantNumber());
        esPatient.setHealthInsuranceName(patient.getHealthInsuranceName());
        esPatient.setHealthInsuranceNumber(patient.getHealthInsuranceNumber());
        esPatient.setRegionalUniqueInsurantNumber(patient.getRegionalUniqueInsurantNumber());
        esPatient.setRegionalHealthInsuranceNumber(patient.getRegionalHealthInsuranceNumber());
        // The insurant status string is resolved to the stored entity by identifier. An unknown
        // identifier is logged as an error and the status left unset, without failing the
        // conversion.
        if (patient.getInsurantStatus() != null) {
            try {
                esPatient.setInsurantStatus(
                    Database.getInstance().getInsurantStatusDao().findByIdentifier(patient.getInsurantStatus()));
            } catch (ElementNotFoundException e) {
                log.error(e.getMessage(), e);
            }
        }
        esPatient.setPrivateInsured(patient.isPrivateInsured());
        return esPatient;
    }

    /**
     * Converts a client appointment for the wire, with the date as yyyyMMdd and times as HHmm. The
     * start comes from timeOffset, the end from timeOffset plus timeDuration, both turned into
     * times by DateTimeTools.toLocalTime.
     */
    private Appointment toWsAppointment(com.jalmenex.life.client.data.appointment.Appointment request) {
        Appointment appointment = new Appointment();
        appointment.setAppointmentIdAis(request.getExId());
        appointment.setAppointmentUid(request.getId());
        appointment.setCalendarId(request.getCalendarExId());
        if (request.getObjVersion() != null) {
            appointment.setObjVersion(Integer.toString(request.getObjVersion()));
        }
        // Without a date the field stays unset.
        if (request.getDate() != null) {
            appointment.setDate(request.getDate().toString("yyyyMMdd"));
        }
        
        // A missing offset leaves both start and end unset and logs a warning naming the
        // appointment's uid and AIS id.
        if (request.getTimeOffset() != null) {
            appointment.setFrom(DateTimeTools.toLocalTime(request.getTimeOffset()).toString("HHmm"));
            // A missing duration leaves only the end unset, again with a warning.
            if (request.getTimeDuration() != null) {
                appointment.setUntil(DateTimeTools.toLocalTime(request.getTimeOffset() + 
                        request.getTimeDuration()).toString("HHmm"));
            } else {
                log.warn("timeDuration of appointment uid:{} exId:{} was empty. Cannot compute property until!!", 
                        request.getId(), request.getExId());
                
            }
        } else {
            log.warn("timeOffset of appointment uid:{} exId:{} was empty!!", request.getId(), request.getExId());
        }
        // The patient's own preferred time is copied separately when present.
        if (request.getTime() != null) {
            appointment.setPatientTime(request.getTime().toString("HHmm"));
        }
        appointment.setNote(request.getNote());
        appointment.setInstitutionNote(request.getInstitutionNote());
        appointment.setInternalNote(request.getInternalNote());
        
        if (request.getPatient() != null) {
            // Inverse of toEsAppointment: when a third person is present it is sent as the
            // patient, and the client's patient becomes the broker.
            if (request.getThirdPerson() == null) {
                appointment.setPatient(this.toWsPatient(request.getPatient()));
            } else {
                appointment.setPatient(this.toWsPatient(request.getThirdPerson()));
                appointment.setBroker(this.toWsPatient(request.getPatient()));
            }
        }
        appointment.setPhysician(request.getPhysician());
        appointment.setType(request.getType());
        // Status names without an AppointmentStatus counterpart are dropped, leaving the status
        // unset.
        if (request.getStatus() != null) {
            try {
                appointment.setStatus(AppointmentStatus.valueOf(request.getStatus().name()));
            } catch (Exception exn) {
                //TODO: OSCAR MISMATCH STATUS TBD
            }
        }
        appointment.setPhysicianExId(request.getPhysicianExId());
        appointment.setTypeExId(request.getTypeExId());
        return appointment;
    }

    /**
     * Converts the shared patient model for the wire. The uid and number are always copied; name,
     * birthday, title, salutation, gender, address and contacts only when personal data is
     * present, and insurance name and private flag only when insurance data is present.
     */
    private Patient toWsPatient(com.jalmenex.life.shared.cdm.Patient request) {
        Patient patient = new Patient();
        patient.setVxPatientUid(request.getCgmId());
        patient.setVxPatientNumber(request.getCgmNumber());
        // Without personal data the contact set is never assigned, rather than set to an empty
        // set.
        if (request.getPersonalData() != null) {
        patient.setMiddleName(request.getPersonalData().getMiddleName());
        patient.setFirstName(request.getPersonalData().getGivenName());
        patient.setLastName(request.getPersonalData().getFamilyName());
            if (request.getPersonalData().getDateOfBirth() != null) {
        patient.setBirthday(request.getPersonalData().getDateOfBirth().toString("yyyyMMdd"));
            }
        patient.setTitle(request.getPersonalData().getTitle());
        patient.setSalutation(request.getPersonalData().getSalutation());

        // Gender is matched by comparing the code with the EsGender constant names; any other
        // code, or none, gives UNSPECIFIC.
        patient.setGender(GenderType.UNSPECIFIC);
        if (request.getPersonalData().getGender() != null) {
            if (request.getPersonalData().getGender().getCode().equals(EsGender.MALE.toString())) {
                patient.setGender(GenderType.MALE);
            } else if (request.getPersonalData().getGender().getCode().equals(EsGender.FEMALE.toString())) {
                patient.setGender(GenderType.FEMALE);
            }
        }
        // An address is built only when personal data carries one; the country code is taken from
        // the country only when that is present.
        if (request.getPersonalData().getAddress() != null) {
            com.jalmenex.life.shared.cdm.Address address = request.getPersonalData().getAddress();
            com.minetro.vitax.client.ws.api.data.Address result = 
                new com.minetro.vitax.client.ws.api.data.Address();
            result.setCity(address.getCity());
            if (address.getCountry() != null) {
                result.setCountryCode(address.getCountry().getCode());
            }
            result.setStreetName(address.getStreet());
            // The house number is appended to the street with one space, so street S and number N
            // give "S N"; without a number the street stands alone.
            if (StringUtils.isNotEmpty(address.getHouseNumber())) {
                result.setStreetName(result.getStreetName() + " " + address.getHouseNumber());
            }
            result.setZip(address.getPostalCode());
            patient.setAddress(result);
        }
        // Telecoms are mapped by their type code; only EMAIL, PHONE_PRIVATE and PHONE_MOBILE are
        // kept and any other code is skipped.
        Set<ContactDetails> contacts = new HashSet<>();
        if (request.getPersonalData().getTelecoms() != null) {
            for (Telecom telecom : request.getPersonalData().getTelecoms()) {
                if (telecom.getType().getCode().equals("EMAIL")) {
                    ContactDetails emailContact = new ContactDetails();
                    emailContact.setContactData(telecom.getTelecomData());
                    emailContact.setContactType(com.minetro.vitax.client.ws.api.data.ContactType.EMAIL);
                    contacts.add(emailContact);
                }
                if (telecom.getType().getCode().equals("PHONE_PRIVATE")) {
                    ContactDetails emailContact = new ContactDetails();
                    emailContact.setContactData(telecom.getTelecomData());
                    emailContact.setContactType(com.minetro.vitax.client.ws.api.data.ContactType.PHONEPRIVATE);
                    contacts.add(emailContact);
                }
                if (telecom.getType().getCode().equals("PHONE_MOBILE")) {
                    ContactDetails emailContact = new ContactDetails();
                    emailContact.setContactData(telecom.getTelecomData());
                    emailContact.setContactType(com.minetro.vitax.client.ws.api.data.ContactType.PHONEMOBILE);
                    contacts.add(emailContact);
                }
            }
        }
        // Assigned inside the personal-data branch, so an empty set means personal data existed
        // without usable telecoms.
        patient.setContactDetails(contacts);
        }
        // Only the insurance name and the private flag are taken from insurance data.
        if (request.getInsuranceData() != null) {
        patient.setHealthInsuranceName(request.getInsuranceData().getInsuranceName());
        patient.setPrivateInsured(request.getInsuranceData().isPrivateInsurance());
        }
        return patient;
    }

    /**
     * The same mapping as toWsAppointment for appointment objects returned by synchronization,
     * which already carry from, until and patient time as times, so no offset arithmetic is
     * needed.
     */
    private Appointment toWsAppointmentOld(IEsAppointmentDpo request) {
        Appointment appointment = new Appointment();
        appointment.setAppointmentIdAis(request.getExId());
        appointment.setAppointmentUid(request.getUid());
        appointment.setCalendarId(request.getCalendarExId());
        if (request.getObjVersion() != null) {
            appointment.setObjVersion(Integer.toString(request.getObjVersion()));
        }
        if (request.getDate() != null) {
            appointment.setDate(request.getDate().toString("yyyyMMdd"));
        }
        // Each time is formatted as HHmm only when present; a missing one leaves the wire field
        // unset.
        if (request.getFrom() != null) {
            appointment.setFrom(request.getFrom().toString("HHmm"));
        }
        if (request.getUntil() != null) {
            appointment.setUntil(request.getUntil().toString("HHmm"));
        }
        if (request.getPatientTime() != null) {
            appointment.setPatientTime(request.getPatientTime().toString("HHmm"));
        }
        appointment.setNote(request.getNote());
        appointment.setInstitutionNote(request.getInstitutionNote());
        appointment.setInternalNote(request.getInternalNote());
        // The same third-person and broker swap as toWsAppointment.
        if (request.getPatient() != null) {
            if (request.getThirdPerson() == null) {
                appointment.setPatient(this.toWsPatientOld(request.getPatient()));
            } else {
                appointment.setPatient(this.toWsPatientOld(request.getThirdPerson()));
                appointment.setBroker(this.toWsPatientOld(request.getPatient()));
            }
        }
        appointment.setPhysician(request.getPhysician());
        appointment.setType(request.getType());
        if (request.getStatus() != null) {
            try {
                appointment.setStatus(AppointmentStatus.valueOf(request.getStatus().name()));
            } catch (Exception exn) {
                //TODO: OSCAR MISMATCH STATUS TBD
            }
        }
        appointment.setPhysicianExId(request.getPhysicianExId());
        appointment.setTypeExId(request.getTypeExId());
        return appointment;
    }

    /**
     * Reverse of toEsPatient for objects returned by synchronization. Insurant status goes out as
     * its identifier.
     */
    private Patient toWsPatientOld(IEsPatientProDpo request) {
        Patient patient = new Patient();
        patient.setVxPatientUid(request.getCgUid());
        patient.setVxPatientNumber(request.getCgNumber());
        patient.setFirstName(request.getFirstname());
        patient.setLastName(request.getSurname());
        if (request.getBirthday() != null) {
            patient.setBirthday(request.getBirthday().toString("yyyyMMdd"));
        }
        // One contact entry is created for each of e-mail, private phone and mobile phone that is
        // non-null, so the set holds between zero and three entries.
        Set<ContactDetails> contacts = new HashSet<ContactDetails>();
        if (request.getEmail() != null) {
            ContactDetails emailContact = new ContactDetails();
            emailContact.setContactData(request.getEmail());
            emailContact.setContactType(com.minetro.vitax.client.ws.api.data.ContactType.EMAIL);
            contacts.add(emailContact);
        }
        if (request.getPhone() != null) {
            ContactDetails emailContact = new ContactDetails();
            emailContact.setContactData(request.getPhone());
            emailContact.setContactType(com.minetro.vitax.client.ws.api.data.ContactType.PHONEPRIVATE);
            contacts.add(emailContact);
        }
        if (request.getMobilePhone() != null) {
            ContactDetails emailContact = new ContactDetails();
            emailContact.setContactData(request.getMobilePhone());
            emailContact.setContactType(com.minetro.vitax.client.ws.api.data.ContactType.PHONEMOBILE);
            contacts.add(emailContact);
        }
        patient.setContactDetails(contacts);
        patient.setTitle(request.getTitle());
        patient.setSalutation(request.getSalutation());

        // Defaults to UNSPECIFIC; only MALE and FEMALE carry over.
        patient.setGender(GenderType.UNSPECIFIC);
        if (request.getGender() != null) {
            if (request.getGender() == EsGender.MALE) {
                patient.setGender(GenderType.MALE);
            } else if (request.getGender() == EsGender.FEMALE) {
                patient.setGender(GenderType.FEMALE);
            }
        }
        patient.setInsurantNumber(request.getInsurantNumber());
        patient.setHealthInsuranceName(request.getHealthInsuranceName());
        patient.setHealthInsuranceNumber(request.getHealthInsuranceNumber());
        patient.setRegionalUniqueInsurantNumber(request.getRegionalUniqueInsurantNumber());
        patient.setRegionalHealthInsuranceNumber(request.getRegionalHealthInsuranceNumber());
        // Sent only when the patient has a status object.
        if (request.getInsurantStatus() != null) {
            patient.setInsurantStatus(request.getInsurantStatus().getIdentifier());
        }
        patient.setPrivateInsured(request.isPrivateInsured());
        return patient;
    }

    /**
     * Marks prescription requests as issued. Each receipt's status is overwritten with ISSUED in
     * the caller's objects, whatever it was, and all receipts are converted before the single
     * processEsPrescriptionRequest call, so one invalid receipt stops the batch before anything is
     * processed.
     */
    @Override
    public int acceptEsPrescriptionRequests(
        String sessionId, String vxInstitutionUid,
        List<PrescriptionRequestReceipt> prescriptionRequestReceipts) {
        // OPEN SESSION ENTER
        Object msgToken = enter(log, "acceptEsPrescriptionRequests", sessionId, vxInstitutionUid);
        try {
            Session currentSession = this.getSession(sessionId);
            if (currentSession == null) {
                return ClientErrorType.ILLEGAL_SESSION_ID.ordinal();
            }
            try {
                UUID institutionUid = ValidateTools
                    .parseVxUid(
                        vxInstitutionUid,
                        ClientErrorType.MISSING_INSTITUTION_ID,
                        ClientErrorType.INVALID_INSTITUTION_ID);
                // EXCHANGE NEW PRESCRIPTION REQUEST DATA
                List<PrescriptionRequest> result = new ArrayList<PrescriptionRequest>();
                // A null list makes the loop throw, which error() reports.
                for (PrescriptionRequestReceipt receipt : prescriptionRequestReceipts) {
                    receipt.setPrescriptionRequestStatus(PrescriptionRequestStatus.ISSUED);
                    result.add(this.toEsPrescriptionRequest(receipt));
                }
                // CHANGE PRESCRIPTION STATUS TO ISSUED
                getClientApi(currentSession).processEsPrescriptionRequest(institutionUid, result);
            } catch (Exception exn) {
                return currentSession.error(exn);
            }

            return currentSession.ok();

        } catch (ClientException exn) {
            return exn.getErrorType().ordinal();
        } finally {
            // OPEN SESSION EXIT
            exit(msgToken, log, "acceptEsPrescriptionRequests");
        }
    }

    /**
     * Checks the status first, then the uid: a null status fails with INVALID_CONTENT_FORMAT and
     * an empty uid with MISSING_ESPRESCRIPTIONKEY.
     */
    private PrescriptionRequest toEsPrescriptionRequest(PrescriptionRequestReceipt request) {
        // MISSING STATUS
        if (request.getPrescriptionRequestStatus() == null) {
            // The status is null on this path, so the message always ends in "null".
            throw new ClientRuntimeException(ClientErrorType.INVALID_CONTENT_FORMAT,
                "Illegal status of prescription request: " + request.getPrescriptionRequestStatus());
        }
        // MISSING prescriptionRequestUid
        if (StringTools.isEmpty(request.getPrescriptionRequestUid())) {
            throw new ClientRuntimeException(
                ClientErrorType.MISSING_ESPRESCRIPTIONKEY);
        }
        PrescriptionRequest prescriptionRequest = new PrescriptionRequest();
        prescriptionRequest.setId(request.getPrescriptionRequestUid());
        prescriptionRequest.setNotePhysician(request.getNotePhysician());
        // Mapped to PrescriptionStatus by enum name, which throws when no constant of that name
        // exists.
        prescriptionRequest.setStatus(
            PrescriptionStatus.valueOf(request.getPrescriptionRequestStatus().name()));
        // ISSUED
        if (request.getPrescriptionRequestStatus() == PrescriptionRequestStatus.ISSUED) {
            // A delivery type is carried over only for ISSUED requests; for other statuses it
            // stays unset, while the free delivery value below is copied in every case.
            if (request.getDeliveryType() == PrescriptionDeliveryType.MAIL) {
                prescriptionRequest.setDeliveryType(
                    com.jalmenex.life.client.data.prescription.PrescriptionDeliveryType.MAIL);
            } else if (request.getDeliveryType() == PrescriptionDeliveryType.PICKUP) {
                prescriptionRequest.setDeliveryType(
                    com.jalmenex.life.client.data.prescription.PrescriptionDeliveryType.PICKUP);
            } else if (request.getDeliveryType() == PrescriptionDeliveryType.CUSTOM) {
                prescriptionRequest.setDeliveryType(
                    com.jalmenex.life.client.data.prescription.PrescriptionDeliveryType.CUSTOM);
            }
        }
        // Copied whatever the status and delivery type.
        prescriptionRequest.setDeliveryTypeValue(request.getDeliveryTypeValue());
        return prescriptionRequest;
    }

    /**
     * Returns the institution's pending prescription requests converted by toWsPrescriptionRequest
     * and traced one by one.
     */
    @Override
    public int getEsPendingPrescriptionRequests(String sessionId, String vxInstitutionUid,
                                                Holder<List<com.minetro.vitax.client.ws.api.data.PrescriptionRequest>> prescriptionRequests) {
        // OPEN SESSION ENTER
        Object msgToken = enter(log, "getEsPendingPrescriptionRequests", sessionId, vxInstitutionUid);
        try {
            Session currentSession = this.getSession(sessionId);
            if (currentSession == null) {
                return ClientErrorType.ILLEGAL_SESSION_ID.ordinal();
            }
            try {
                // CONVERT PARMS
                UUID institutionUid = ValidateTools.parseVxUid(
                    vxInstitutionUid, ClientErrorType.MISSING_INSTITUTION_ID, ClientErrorType.INVALID_INSTITUTION_ID);
                // QUERY PENDING
                List<PrescriptionRequest> requests = getClientApi(currentSession).getEsPendingPrescriptions(
                    institutionUid);
                // EXCHANGE DATA
                List<com.minetro.vitax.client.ws.api.data.PrescriptionRequest> result = 
                    new ArrayList<com.minetro.vitax.client.ws.api.data.PrescriptionRequest>();
                // A null result from the ClientAPI gives an empty list in the holder.
                if (requests != null) {
                    for (PrescriptionRequest request : requests) {
                        com.minetro.vitax.client.ws.api.data.PrescriptionRequest prescriptionRequest = 
                            toWsPrescriptionRequest(request);
                        log.trace("getEsPendingPrescriptionRequests returns : {}", prescriptionRequest);
                        result.add(prescriptionRequest);
                    }
                }
                prescriptionRequests.value = result;

            } catch (Exception exn) {
                return currentSession.error(exn);
            }

            return currentSession.ok();

        } catch (ClientException exn) {
            return exn.getErrorType().ordinal();
        } finally {
            // OPEN SESSION EXIT
            exit(msgToken, log, "getEsPendingPrescriptionRequests");
        }
    }

    /**
     * Returns the pending prescription count. The trace name here,
     * getEsPendingPrescriptionRequestsCount, differs from the method name, so logs carry that
     * spelling.
     */
    @Override
    public int getEsPendingPrescriptionRequestCount(
        String sessionId, String vxInstitutionUid, Holder<Integer> prescriptionRequestCount) {
        // OPEN SESSION ENTER
        Object msgToken = enter(log, "getEsPendingPrescriptionRequestsCount", sessionId,
            vxInstitutionUid);
        try {
            Session currentSession = this.getSession(sessionId);
            if (currentSession == null) {
                return ClientErrorType.ILLEGAL_SESSION_ID.ordinal();
            }
            try {
                // CONVERT PARMS
                UUID institutionUid = ValidateTools.parseVxUid(
                    vxInstitutionUid, ClientErrorType.MISSING_INSTITUTION_ID, ClientErrorType.INVALID_INSTITUTION_ID);

                prescriptionRequestCount.value = getClientApi(currentSession).getEsPendingPrescriptionCount(
                    institutionUid);
            } catch (Exception exn) {
                return currentSession.error(exn);
            }

            return currentSession.ok();

        } catch (ClientException exn) {
            return exn.getErrorType().ordinal();
        } finally {
            // OPEN SESSION EXIT
            exit(msgToken, log, "getEsPendingPrescriptionRequestsCount");
        }
    }

    /**
     * Converts a client prescription request for the wire. Code and name are filled only when a
     * code is present, and the delivery address is copied field by field.
     */
    private com.minetro.vitax.client.ws.api.data.PrescriptionRequest toWsPrescriptionRequest(PrescriptionRequest request) {
        com.minetro.vitax.client.ws.api.data.PrescriptionRequest prescriptionRequest = 
            new com.minetro.vitax.client.ws.api.data.PrescriptionRequest();
        prescriptionRequest.setPrescriptionRequestUid(request.getId());
        // The code system is always this fixed string, whether or not a code follows.
        prescriptionRequest.setMedicationCodeSystem("PZN");
        if (request.getCode() != null) {
            prescriptionRequest.setMedicationCode(request.getCode().getCode());
            prescriptionRequest.setMedicationName(request.getCode().getDescription());
        }
        if (request.getLastPrescriptionDate() != null) {
            prescriptionRequest.setLastPrescriptionDate(request.getLastPrescriptionDate().toString("yyyyMMdd"));
        }
        if (request.getDeliveryAddress() != null) {
            com.minetro.vitax.client.ws.api.data.Address address = 
                new com.minetro.vitax.client.ws.api.data.Address();
            address.setCity(request.getDeliveryAddress().getCity());
            address.setCountryCode(request.getDeliveryAddress().getCountry());
            address.setState(request.getDeliveryAddress().getState());
            address.setStreetName(request.getDeliveryAddress().getStreet());
            address.setZip(request.getDeliveryAddress().getZip());
            prescriptionRequest.setDeliveryAddress(address);
        }
        // Delivery types other than MAIL, PICKUP and CUSTOM, or none, leave the field unset.
        if (request.getDeliveryType() == com.jalmenex.life.client.data.prescription.PrescriptionDeliveryType.MAIL) {
            prescriptionRequest.setDeliveryType(PrescriptionDeliveryType.MAIL);
        } else if (request.getDeliveryType() == com.jalmenex.life.client.data.prescription.PrescriptionDeliveryType.PICKUP) {
            prescriptionRequest.setDeliveryType(PrescriptionDeliveryType.PICKUP);
        } else if (request.getDeliveryType() == com.jalmenex.life.client.data.prescription.PrescriptionDeliveryType.CUSTOM) {
            prescriptionRequest.setDeliveryType(PrescriptionDeliveryType.CUSTOM);
        }
        // The creation timestamp is split into a yyyyMMdd date and an HHmm time.
        if (request.getCreatedOn() != null) {
            prescriptionRequest.setInsertionDate(request.getCreatedOn().toString("yyyyMMdd"));
            prescriptionRequest.setInsertionTime(request.getCreatedOn().toString("HHmm"));
        }
        prescriptionRequest.setNotePatient(request.getNotePatient());
        // A null permanent flag is sent as false.
        prescriptionRequest.setPermanent(request.getPermanent() == null ? false : request.getPermanent());
        // The patient goes through the same toWsPatient used for appointments.
        if (request.getPatient() != null) {
            Patient patient = this.toWsPatient(request.getPatient());
            prescriptionRequest.setPatient(patient);
        }
        prescriptionRequest.setDeliveryTypeValue(request.getDeliveryTypeValue());
        return prescriptionRequest;
    }

    /**
     * Same as acceptEsPrescriptionRequests with REJECTED written into each receipt, again before
     * any conversion.
     */
    @Override
    public int rejectEsPrescriptionRequests(
        String sessionId, String vxInstitutionUid,
        List<PrescriptionRequestReceipt> prescriptionRequestReceipts) {
        // OPEN SESSION ENTER
        Object msgToken = enter(log, "rejectEsPrescriptionRequests", sessionId, vxInstitutionUid);
        try {
            Session currentSession = this.getSession(sessionId);
            if (currentSession == null) {
                return ClientErrorType.ILLEGAL_SESSION_ID.ordinal();
            }
            try {
                UUID institutionUid = ValidateTools
                    .parseVxUid(
                        vxInstitutionUid,
                        ClientErrorType.MISSING_INSTITUTION_ID,
                        ClientErrorType.INVALID_INSTITUTION_ID);
                // EXCHANGE DATA
                List<PrescriptionRequest> result = new ArrayList<PrescriptionRequest>();
                for (PrescriptionRequestReceipt receipt : prescriptionRequestReceipts) {
                    receipt.setPrescriptionRequestStatus(PrescriptionRequestStatus.REJECTED);
                    result.add(this.toEsPrescriptionRequest(receipt));
                }
                // CHANGE PRESCRIPTION STATUS TO REJECTED
                getClientApi(currentSession).processEsPrescriptionRequest(institutionUid, result);
            } catch (Exception exn) {
                return currentSession.error(exn);
            }

            return currentSession.ok();

        } catch (ClientException exn) {
            return exn.getErrorType().ordinal();
        } finally {
            // OPEN SESSION EXIT
            exit(msgToken, log, "rejectEsPrescriptionRequests");
        }
    }

    /**
     * Unlike accept and reject, the status on each receipt is used as sent, so a batch may mix
     * issued and rejected requests; a receipt without status fails the whole batch.
     */
    @Override
    public int processEsPrescriptionRequests(String sessionId, String vxInstitutionUid,
                                             List<PrescriptionRequestReceipt> prescriptionRequestReceipts) {
        // OPEN SESSION ENTER
        Object msgToken = enter(
            log, "processEsPrescriptionRequests", sessionId, vxInstitutionUid);
        try {
            Session currentSession = this.getSession(sessionId);
            if (currentSession == null) {
                return ClientErrorType.ILLEGAL_SESSION_ID.ordinal();
            }
            try {
                UUID institutionUid = ValidateTools.parseVxUid(
                    vxInstitutionUid, ClientErrorType.MISSING_INSTITUTION_ID,
                    ClientErrorType.INVALID_INSTITUTION_ID);

                // PROCESS PRESCRIPTION REQUESTS (do not touch status, may be rejected OR approved)
                List<PrescriptionRequest> result = new ArrayList<PrescriptionRequest>();
                // All receipts are converted before the single processing call.
                for (PrescriptionRequestReceipt receipt : prescriptionRequestReceipts) {
                    result.add(this.toEsPrescriptionRequest(receipt));
                }
                getClientApi(currentSession).processEsPrescriptionRequest(institutionUid, result);
            } catch (Exception exn) {
                return currentSession.error(exn);
            }

            return currentSession.ok();

        } catch (ClientException exn) {
            return exn.getErrorType().ordinal();
        } finally {
            // OPEN SESSION EXIT
            exit(msgToken, log, "processEsPrescriptionRequests");
        }
    }

    /**
     * Marks the listed consultation messages finished by calling finishEsConsultationRequests with
     * true.
     */
    @Override
    public int finishEsConsultationRequests(String sessionId, String vxInstitutionUid, List<String> messageIds) {
        // OPEN SESSION ENTER
        Object msgToken = enter(log, "finishEsConsultationRequests", sessionId, vxInstitutionUid);
        try {
            Session currentSession = this.getSession(sessionId);
            if (currentSession == null) {
                return ClientErrorType.ILLEGAL_SESSION_ID.ordinal();
            }
            try {
                UUID institutionUid = ValidateTools.parseVxUid(
                    vxInstitutionUid, ClientErrorType.MISSING_INSTITUTION_ID, ClientErrorType.INVALID_INSTITUTION_ID);
                // SET ES CONSULTATION FINISHED
                getClientApi(currentSession).finishEsConsultationRequests(institutionUid, messageIds, true);
            } catch (Exception exn) {
                return currentSession.error(exn);
            }

            return currentSession.ok();

        } catch (ClientException exn) {
            return exn.getErrorType().ordinal();
        } finally {
            // OPEN SESSION EXIT
            exit(msgToken, log, "finishEsConsultationRequests");
        }
    }

    /**
     * Same ClientAPI call as finishEsConsultationRequests, with false, applied to the listed
     * message ids.
     */
    @Override
    public int resetFinishedEsConsultationRequests(String sessionId, String vxInstitutionUid, List<String> messageIds) {
        // OPEN SESSION ENTER
        Object msgToken = enter(log, "resetFinishedEsConsultationRequests", sessionId, vxInstitutionUid);
        try {
            Session currentSession = this.getSession(sessionId);
            if (currentSession == null) {
                return ClientErrorType.ILLEGAL_SESSION_ID.ordinal();
            }
            try {
                UUID institutionUid = ValidateTools.parseVxUid(
                    vxInstitutionUid, ClientErrorType.MISSING_INSTITUTION_ID, ClientErrorType.INVALID_INSTITUTION_ID);
                // RESET ES CONSULTATION FINISHED
                getClientApi(currentSession).finishEsConsultationRequests(institutionUid, messageIds, false);
            } catch (Exception exn) {
                return currentSession.error(exn);
            }

            return currentSession.ok();

        } catch (ClientException exn) {
            return exn.getErrorType().ordinal();
        } finally {
            // OPEN SESSION EXIT
            exit(msgToken, log, "resetFinishedEsConsultationRequests");
        }
    }

    /**
     * Returns the count of pending consultation requests for one institution.
     */
    @Override
    public int getEsConsultationPendingRequestCount(String sessionId, String vxInstitutionUid,
                                                    Holder<Integer> pendingRequestCount) {
        // OPEN SESSION ENTER
        Object msgToken = enter(
            log, "getEsConsultationPendingRequestCount", sessionId, vxInstitutionUid);
        try {
            Session currentSession = this.getSession(sessionId);
            if (currentSession == null) {
                return ClientErrorType.ILLEGAL_SESSION_ID.ordinal();
            }
            try {
                UUID institutionUid = ValidateTools.parseVxUid(
                    vxInstitutionUid, ClientErrorType.MISSING_INSTITUTION_ID,
                    ClientErrorType.INVALID_INSTITUTION_ID);
                // CHECK PENDING MESSAGES
                pendingRequestCount.value = getClientApi(currentSession).getEsConsultationPendingRequestCount(
                    institutionUid);
            } catch (Exception exn) {
                return currentSession.error(exn);
            }

            return currentSession.ok();

        } catch (ClientException exn) {
            return exn.getErrorType().ordinal();
        } finally {
            // OPEN SESSION EXIT
            exit(msgToken, log, "getEsConsultationPendingRequestCount");
        }
    }

    /**
     * Collects consultation requests from the pending threads, keeping only unread messages whose
     * sender is a patient. The flat result follows thread order, then message order within each
     * thread.
     */
    @Override
    public int getEsConsultationPendingRequests(String sessionId, String vxInstitutionUid,
                                                Holder<List<Message>> rcConsultationRequests) {
        // OPEN SESSION ENTER
        Object msgToken = enter(log, "getEsConsultationPendingRequests", sessionId, vxInstitutionUid);
        try {
            Session currentSession = this.getSession(sessionId);
            if (currentSession == null) {
                return ClientErrorType.ILLEGAL_SESSION_ID.ordinal();
            }
            try {
                UUID institutionUid = ValidateTools.parseVxUid(
                    vxInstitutionUid, ClientErrorType.MISSING_INSTITUTION_ID, ClientErrorType.INVALID_INSTITUTION_ID);
                List<MessageThread> messageThreads = getClientApi(currentSession).getEsConsultationPendingRequests(
                    institutionUid);

                // FILTER DATA
                List<Message> result = new ArrayList<Message>();
                // ONLY PATIENT MESSAGES
                if ((messageThreads != null) && (messageThreads.size() > 0)) {
                    // Loaded only when at least one thread came back, since toWsMessage needs it
                    // to resolve recipients.
                    OfficeModel office = OfficeModel.getInstance(institutionUid);
                    for (MessageThread messageThread : messageThreads) {
                        for (com.minetro.vitax.data.Message esMessage : messageThread.getMessages()) {
                            // ONLY NEW MESSAGES
                            if ((esMessage.getSender() instanceof IPatient) && !esMessage.isRead()) {
                                // Each kept message is converted and traced.
                                Message message = toWsMessage(esMessage, office);
                                log.trace("getEsConsultationPendingRequests returns : {}", message);
                                result.add(message);
                            }
                        }
                    }
                }
                rcConsultationRequests.value = result;
            } catch (Exception exn) {
                return currentSession.error(exn);
            }

            return currentSession.ok();

        } catch (ClientException exn) {
            return exn.getErrorType().ordinal();
        } finally {
            // OPEN SESSION EXIT
            exit(msgToken, log, "getEsConsultationPendingRequests");
        }
    }

    /**
     * Converts a client message for the wire. Body, subject, thread id and uid are copied, and the
     * send time is split into date and time strings.
     */
    private Message toWsMessage(com.minetro.vitax.data.Message esMessage, OfficeModel office) {
        Message message = new Message();
        message.setBody(esMessage.getBody());
        message.setSubject(esMessage.getSubject());
        message.setThreadId(esMessage.getThreadId());
        message.setMessageId(esMessage.getUid().toString());
        // Fresh formatters per call, so no SimpleDateFormat instance is shared between concurrent
        // web-service calls.
        SimpleDateFormat sdf = new java.text.SimpleDateFormat("yyyyMMdd");
        SimpleDateFormat shm = new java.text.SimpleDateFormat("HHmm");
        if (esMessage.getDateSent() != null) {
            message.setDate(sdf.format(esMessage.getDateSent().getTime()));
            message.setTime(shm.format(esMessage.getDateSent().getTime()));
        }
        // A patient sender yields a PATIENTMESSAGE carrying that patient, converted through
        // OfficeModel.map and the generic map helper.
        if (esMessage.getSender() instanceof IPatient) {
            message.setMessageType(MessageType.PATIENTMESSAGE);
            com.minetro.vitax.client.data.Patient patientData = OfficeModel
                .map((IPatient) esMessage.getSender());
            Patient map = this.map(patientData, Patient.class);
            message.setPatient(map);
        } else {
            message.setMessageType(MessageType.INSTITUTIONMESSAGE);
            try {
                // For any other sender the referenced recipient is looked up; only a patient is
                // attached, and a failed lookup is logged while the message goes out without
                // patient.
                IParticipant participant = office.getIPatient(
                    esMessage.getRefRecipient());
                if (participant instanceof IPatient) {
                    com.minetro.vitax.client.data.Patient patientData 
                        = OfficeModel.map((IPatient) participant);
                    Patient map = this.map(patientData, Patient.class);
                    message.setPatient(map);
                }
            } catch (ElementNotFoundException exn) {
                log.error(exn.getMessage(), exn);
            }
        }
        return message;
    }

    /**
     * Returns every message the ClientAPI call yields, converted without the unread or sender
     * filter used by getEsConsultationPendingRequests.
     */
    @Override
    public int showEsConsultationClient(String sessionId, String vxInstitutionUid,
                                        Holder<List<Message>> rcConsultationMessages) {
        // OPEN SESSION ENTER
        Object msgToken = enter(log, "showEsConsultationClient", sessionId, vxInstitutionUid);
        try {
            Session currentSession = this.getSession(sessionId);
            if (currentSession == null) {
                return ClientErrorType.ILLEGAL_SESSION_ID.ordinal();
            }
            try {
                UUID institutionUid = ValidateTools.parseVxUid(
                    vxInstitutionUid, ClientErrorType.MISSING_INSTITUTION_ID, ClientErrorType.INVALID_INSTITUTION_ID);
                List<com.minetro.vitax.data.Message> requests = 
                    getClientApi(currentSession).showEsConsultationClient(institutionUid);
                // CONVERT DATA
                List<Message> result = new ArrayList<Message>();
                // The office model is loaded only when there is something to convert.
                if ((requests != null) && (requests.size() > 0)) {
                    OfficeModel office = OfficeModel.getInstance(institutionUid);
                    for (com.minetro.vitax.data.Message request : requests) {
                        Message message = toWsMessage(request, office);
                        result.add(message);
                    }
                }
                rcConsultationMessages.value = result;
            } catch (Exception exn) {
                return currentSession.error(exn);
            }

            return currentSession.ok();

        } catch (ClientException exn) {
            return exn.getErrorType().ordinal();
        } finally {
            // OPEN SESSION EXIT
            exit(msgToken, log, "showEsConsultationClient");
        }
    }

    /**
     * Pings the office model obtained with a null institution id and reports ok on success.
     */
    @Override
    public int performanceTest(String sessionId, Integer counter) {
        // OPEN SESSION ENTER
        Object msgToken = enter(log, "performanceTest");
        try {
            Session currentSession = this.getSession(sessionId);
            if (currentSession == null) {
                return ClientErrorType.ILLEGAL_SESSION_ID.ordinal();
            }
            try {
                OfficeModel.getInstance(null).ping();
            } catch (Exception t) {
                log.error(t.getMessage(), t);
                // A ping failure is logged and answered with the literal code 999, not through
                // error().
                return 999;
            }

            return currentSession.ok();

        } catch (ClientException exn) {
            return exn.getErrorType().ordinal();
        } finally {
            // OPEN SESSION EXIT
            exit(msgToken, log, "performanceTest");
        }
    }

    /**
     * Creates time locks for an institution between from and until. All sequences are converted
     * first, so one invalid sequence stops the call before anything is created.
     */
    @Override
    public int createEsTimeLockSequences(String sessionId, String vxInstitutionUid, String from,
                                         String until, List<TimeLockSequence> wsTimeLockSequences) {
        // OPEN SESSION ENTER
        Object msgToken = enter(
            log, "createEsTimeLockSequences", sessionId, vxInstitutionUid, from, until);
        try {
            Session currentSession = this.getSession(sessionId);
            if (currentSession == null) {
                return ClientErrorType.ILLEGAL_SESSION_ID.ordinal();
            }
            try {
                UUID institutionUid = ValidateTools.parseVxUid(
                    vxInstitutionUid, ClientErrorType.MISSING_INSTITUTION_ID,
                    ClientErrorType.INVALID_INSTITUTION_ID);
                // MAP TIME LOCK SEQUENCES
                List<com.jalmenex.life.appointment.dto.TimeLockSequence> esTimeLockSequences = 
                    new ArrayList<com.jalmenex.life.appointment.dto.TimeLockSequence>();
                // A null list makes this loop throw, which error() reports.
                for (TimeLockSequence timeLockSequence : wsTimeLockSequences) {
                    com.jalmenex.life.appointment.dto.TimeLockSequence esTimeLockSequence = 
                        toEsTimeLockSequence(timeLockSequence);
                    esTimeLockSequences.add(esTimeLockSequence);

                }
                // Validate from and until date
                if (until == null || until.isEmpty()) {
                    // An empty until is treated like a missing one.
                    until = null;
                }
                // The from bound is adjusted only when until is present.
                if (until != null) {
                    if (from == null || from.isEmpty()) {
                        // An empty from becomes today's date from the system clock in the default
                        // time zone.
                        from = new SimpleDateFormat("yyyyMMdd").format(new Date(System.currentTimeMillis()));
                    }
                    // Both strings are yyyyMMdd digits of equal length, so plain string comparison
                    // follows date order; a from that compares greater than until drops the until
                    // bound instead of failing.
                    if (from.compareTo(until) > 0) {
                        until = null;
                    }
                }
                // CREATE TIME LOCK SEQUENCES
                getClientApi(currentSession).createEsTimeLockSequences(
                    institutionUid, mapStr2LocalDate(from), mapStr2LocalDate(until), esTimeLockSequences);
            } catch (Exception exn) {
                return currentSession.error(exn);
            }

            return currentSession.ok();

        } catch (ClientException exn) {
            return exn.getErrorType().ordinal();
        } finally {
            // OPEN SESSION EXIT
            exit(msgToken, log, "createEsTimeLockSequences");
        }
    }

    /**
     * Converts one time lock, parsing start and end as a yyyyMMdd date plus an optional HHmm time.
     * The caller's object is modified along the way.
     */
    private com.jalmenex.life.appointment.dto.TimeLockSequence toEsTimeLockSequence(
                                                                                TimeLockSequence timeLockSequence)
        throws ClientRuntimeException {
        // MAP
        com.jalmenex.life.appointment.dto.TimeLockSequence esTimeLockSequence = 
            new com.jalmenex.life.appointment.dto.TimeLockSequence();
        // Starts with time; once switched to date-only it is never switched back, so a whole-day
        // start also makes the end date-only.
        String dateTimePattern = "yyyyMMddHHmm";
        // Set time to null if not set
        if (timeLockSequence.isWholeDay() ||
            timeLockSequence.getFromTime() == null ||
            timeLockSequence.getFromTime().isEmpty()) {
            // A sequence marked whole-day, or lacking a start time, is forced to whole-day: the
            // start time is cleared and the flag set.
            dateTimePattern = "yyyyMMdd";
            timeLockSequence.setFromTime(null);
            // No start time: treat as whole day
            timeLockSequence.setWholeDay(true);
        }
        Date dateFrom;
        try {
            // When the time was cleared, the concatenation ends in the text "null";
            // DateFormat.parse(String) stops where the pattern ends and ignores the rest, so only
            // the date is read. Unparsable input gives INVALID_DATE_FORMAT.
            dateFrom = new SimpleDateFormat(dateTimePattern)
                .parse(timeLockSequence.getFromDate() + timeLockSequence.getFromTime());
        } catch (ParseException exn) {
            throw new ClientRuntimeException(ClientErrorType.INVALID_DATE_FORMAT);
        }
        esTimeLockSequence.setDateFrom(org.joda.time.LocalDateTime.fromDateFields(dateFrom));
        // An end without time, or any end of a whole-day lock, is parsed as a date only, so it
        // falls at 00:00 of that day.
        if (timeLockSequence.isWholeDay() ||
            timeLockSequence.getUntilTime() == null ||
            timeLockSequence.getUntilTime().isEmpty()) {
            dateTimePattern = "yyyyMMdd";
            timeLockSequence.setUntilTime(null);
        }
        Date dateUntil;
        try {
            // The same trailing-text rule applies to a cleared end time.
            dateUntil = new SimpleDateFormat(dateTimePattern)
                .parse(timeLockSequence.getUntilDate() + timeLockSequence.getUntilTime());
        } catch (ParseException exn) {
            throw new ClientRuntimeException(ClientErrorType.INVALID_DATE_FORMAT);
        }
        esTimeLockSequence.setDateUntil(org.joda.time.LocalDateTime.fromDateFields(dateUntil));

        // ILLEGAL ARGUMENT
        if (esTimeLockSequence.getDateFrom().compareTo(esTimeLockSequence.getDateUntil()) > 0) {
            // A start after the end fails with INVALID_DATE_FORMAT and its localized text; equal
            // start and end pass.
            throw new ClientRuntimeException(
                ClientErrorType.INVALID_DATE_FORMAT, resMap.getString(
                    "WebServiceAPI.InvalidDateFormat.Text", new Object[0]));
        }
        // Physician and calendar locks need a non-empty lock name, each with its own message key.
        if (timeLockSequence.getLockType() == TimeLockSequenceType.PHYSICIAN) {
            esTimeLockSequence.setLockType(
                com.jalmenex.life.appointment.dto.TimeLockSequenceType.PHYSICIAN);
            esTimeLockSequence.setLockedName(timeLockSequence.getLockName());
            if ((esTimeLockSequence.getLockedName() == null) || esTimeLockSequence.getLockedName().isEmpty()) {
                throw new ClientRuntimeException(
                    ClientErrorType.INVALID_CONTENT_FORMAT, resMap.getString("WebServiceAPI.IllegalLockName.Text", new Object[0]));
            }
        } else if (timeLockSequence.getLockType() == TimeLockSequenceType.CALENDAR) {
            esTimeLockSequence.setLockType(
                com.jalmenex.life.appointment.dto.TimeLockSequenceType.CALENDAR);
            esTimeLockSequence.setLockedName(timeLockSequence.getLockName());
            if ((esTimeLockSequence.getLockedName() == null) || esTimeLockSequence.getLockedName().isEmpty()) {
                throw new ClientRuntimeException(
                    ClientErrorType.INVALID_CONTENT_FORMAT, resMap.getString("WebServiceAPI.MissingLockName.Text", new Object[0]));
            }
        } else {
            // Any other lock type, null included, becomes an institution lock, and the lock name
            // is not copied.
            esTimeLockSequence.setLockType(
                com.jalmenex.life.appointment.dto.TimeLockSequenceType.INSTITUTION);
        }
        esTimeLockSequence.setNote(timeLockSequence.getNote());
        // Carries the whole-day flag as possibly forced above.
        esTimeLockSequence.setWholeDay(timeLockSequence.isWholeDay());
        return esTimeLockSequence;
    }

    
    /**
     * Synchronizes the institution's booking setup from physicians, appointment types, calendars,
     * their relations, bookable time groups and admin settings.
     * ClientAPI.determineSynchronizationProcess picks one of two builders; both receive the same
     * inputs in the same order and each result goes to its own ClientAPI synchronization call with
     * null, null and false.
     */
    @Override
    public int synchronizeEsBookingConfiguration(String sessionId, String vxInstitutionUid, String until,
                                                 List<Physician> physicians, List<AppointmentType> appointmentTypes,
                                                 List<EsCalendar> calendars, List<PhysicianAppointmentTypeRelation> physicianAppointmentTypeRelations,
                                                 List<CalendarAppointmentTypeRelation> calendarAppointmentTypeRelations, List<BookableTimeGroup> bookableTimeGroups,
                                                 List<BookableTimeRelation> bookableTimeRelations, EsAdminSettings adminSettings) {
        Object msgToken = enter(
            log,
            "synchronizeEsBookingConfiguration",
            sessionId,
            vxInstitutionUid);
        try {
            Session currentSession = this.getSession(sessionId);
            if (currentSession == null) {
                return ClientErrorType.ILLEGAL_SESSION_ID.ordinal();
            }
            try {
                UUID institutionUid = ValidateTools.parseVxUid(
                    vxInstitutionUid, ClientErrorType.MISSING_INSTITUTION_ID,
                    ClientErrorType.INVALID_INSTITUTION_ID);

                // DECIDE: WHICH CONFIGURATION SHOULD BE SYNCHRONIZED
                boolean synchronizeIlConfig = ClientAPI.determineSynchronizationProcess(institutionUid);

                // false builds a BookingConfig for synchronizeAppointmentConfiguration; true
                // builds an EsBookingConfigTSGBTG for synchronizeEsBookingConfiguration.
                if (!synchronizeIlConfig) {
                    WsManageAppointmentConfig synchronize = new WsManageAppointmentConfig();
                    BookingConfig bookingConfig = synchronize.createBookingConfiguration(physicians, appointmentTypes,
                        calendars, physicianAppointmentTypeRelations, calendarAppointmentTypeRelations,
                        adminSettings, until, bookableTimeGroups, bookableTimeRelations);
                    // SYNCHRONIZE APPOINTMENT CONFIGURATION
                    getClientApi(currentSession).synchronizeAppointmentConfiguration(
                        institutionUid, bookingConfig, null, null, false);
                } else {                
                    WsEsBookingConfigurationTSGBTG synchronize = new WsEsBookingConfigurationTSGBTG();
                    EsBookingConfigTSGBTG bookingConfig = synchronize.createBookingConfiguration(physicians, appointmentTypes,
                        calendars, physicianAppointmentTypeRelations, calendarAppointmentTypeRelations,
                        adminSettings, until, bookableTimeGroups, bookableTimeRelations);
                    // SYNCHRONIZE BOOKING CONFIGURATION
                    getClientApi(currentSession).synchronizeEsBookingConfiguration(
                        institutionUid, bookingConfig, null, null, false);
                }
            } catch (Exception exn) {
                return currentSession.error(exn);
            }

            return currentSession.ok();

        } catch (ClientException exn) {
            return exn.getErrorType().ordinal();
        } finally {
            exit(msgToken, log, "synchronizeEsBookingConfiguration");
        }
    }

    /**
     * Fetches all three pending counts in one ClientAPI call with false and narrows each to int.
     * The trace name ends in RequestsCount rather than the method's RequestCount.
     */
    @Override
    public int getEsAllPendingRequestCount(String sessionId, String vxInstitutionUid,
                                           String calendarId, Holder<Integer> appointmentsRequestCount,
                                           Holder<Integer> consultationRequestCount, Holder<Integer> prescriptionRequestCount) {
        // OPEN SESSION ENTER
        Object msgToken = enter(log, "getEsAllPendingRequestsCount", sessionId,
            vxInstitutionUid, calendarId);
        try {
            Session currentSession = this.getSession(sessionId);
            if (currentSession == null) {
                return ClientErrorType.ILLEGAL_SESSION_ID.ordinal();
            }
            try {
                // CONVERT PARMS
                UUID institutionUid = ValidateTools.parseVxUid(
                    vxInstitutionUid, ClientErrorType.MISSING_INSTITUTION_ID,
                    ClientErrorType.INVALID_INSTITUTION_ID);

                ClientAPI clientApi = getClientApi(currentSession);
                PendingRequestCounts requestCount = clientApi.getEsAllPendingRequestsCount(
                    institutionUid, false);
                // EXPORT DATA
                appointmentsRequestCount.value = (int) requestCount.getAppointments();
                prescriptionRequestCount.value = (int) requestCount.getPrescriptions();
                consultationRequestCount.value = (int) requestCount.getMessages();

            } catch (Exception exn) {
                return currentSession.error(exn);
            }

            return currentSession.ok();

        } catch (ClientException exn) {
            return exn.getErrorType().ordinal();
        } finally {
            // OPEN SESSION EXIT
            exit(msgToken, log, "getEsAllPendingRequestsCount");
        }
    }
    
    /**
     * Passes an institution's decoded key to storeInstitutionLoginData. The key is masked in the
     * entry trace. A null or empty key fails with INVALID_INSTITUTION_KEY, and text that is not
     * valid Base64 makes the decoder throw IllegalArgumentException, which error() reports. The
     * expected encoding is the one joinNetworkInstitution uses for the key it returns.
     */
    @Override
    public int loginInstitution(@javax.jws.WebParam(name = "sessionId") String sessionId, 
            @javax.jws.WebParam(name = "vxInstitutionUid") String vxInstitutionUid, 
            @javax.jws.WebParam(name = "institutionKey") String institutionKey) {
        // OPEN SESSION ENTER
        Object msgToken = enter(
            log, "loginInstitution", sessionId, vxInstitutionUid, "********");
        try {
            Session currentSession = this.getSession(sessionId);
            if (currentSession == null) {
                return ClientErrorType.ILLEGAL_SESSION_ID.ordinal();
            }
            try {
                // CONVERT PARMS
                UUID institutionUid = ValidateTools.parseVxUid(
                    vxInstitutionUid, ClientErrorType.MISSING_INSTITUTION_ID, ClientErrorType.INVALID_INSTITUTION_ID);
                // Checked before decoding, so an empty string never reaches the decoder.
                if ((institutionKey == null) || institutionKey.isEmpty()) {
                    throw new ClientException(ClientErrorType.INVALID_INSTITUTION_KEY);
                }
                //decode institution key
                byte[] rawKey = Base64.getDecoder().decode(institutionKey);
                // STORE INSTITUTION KEY
                getClientApi(currentSession).storeInstitutionLoginData(institutionUid, rawKey);
                
            } catch (Exception exn) {
                return currentSession.error(exn);
            }

            return currentSession.ok();

        } catch (ClientException exn) {
            return exn.getErrorType().ordinal();
        } finally {
            // OPEN SESSION EXIT
            exit(msgToken, log, "loginInstitution");
        }
    }

    /**
     * Turns the property and value list into a map before one update call.
     */
    @Override
    public int updateAdminSettings(String sessionId, String vxInstitutionUid,
                                   List<EsAdminUpdate> adminUpdateData) {
        Object msgToken = enter(
            log, "updateAdminSettings", sessionId, vxInstitutionUid);
        try {
            Session currentSession = this.getSession(sessionId);
            if (currentSession == null) {
                return ClientErrorType.ILLEGAL_SESSION_ID.ordinal();
            }
            try {
                // CHECK ARGUMENTS
                UUID institutionUid = ValidateTools.parseVxUid(
                    vxInstitutionUid, ClientErrorType.MISSING_INSTITUTION_ID, ClientErrorType.INVALID_INSTITUTION_ID);
                // CONVERT SETTINGS: (PROPERTY/VALUE) LIST ==> (KEY => VALUE) MAP
                Map<String, String> settings = new HashMap<String, String>();
                // If a property appears twice, the later value wins; a null list throws here and
                // is reported through error().
                for (EsAdminUpdate data : adminUpdateData) {
                    settings.put(data.getProperty(), data.getValue());
                }
                // UPDATE SETTINGS
                getClientApi(currentSession).updateAdminSettings(institutionUid, settings);
            } catch (Exception exn) {
                return currentSession.error(exn);
            }
            return currentSession.ok();

        } catch (ClientException exn) {
            return exn.getErrorType().ordinal();
        } finally {
            exit(msgToken, log, "updateAdminSettings");
        }
    }

    /**
     * Calls undoPatientIdentified on the ClientAPI for one patient. Both ids are required, and
     * unlike setPatientIdentified no consent step comes first.
     */
    @Override
    public int undoPatientIdentified(String sessionId, String vxInstitutionUid, String vxPatientUid) {
        Object msgToken = enter(
            log, "undoPatientIdentified", sessionId, vxInstitutionUid, vxPatientUid);
        try {
            Session currentSession = this.getSession(sessionId);
            if (currentSession == null) {
                return ClientErrorType.ILLEGAL_SESSION_ID.ordinal();
            }
            try {
                UUID institutionUid = ValidateTools.parseVxUid(
                    vxInstitutionUid, ClientErrorType.MISSING_INSTITUTION_ID,
                    ClientErrorType.INVALID_INSTITUTION_ID);
                UUID patientUid = ValidateTools.parseVxUid(
                    vxPatientUid, ClientErrorType.MISSING_PATIENT_ID,
                    ClientErrorType.INVALID_PATIENT_ID);
                // UNDO IDENTIFICATION
                getClientApi(currentSession).undoPatientIdentified(institutionUid, patientUid);
            } catch (Exception exn) {
                return currentSession.error(exn);
            }
            return currentSession.ok();
        } catch (ClientException exn) {
            return exn.getErrorType().ordinal();
        } finally {
            exit(msgToken, log, "undoPatientIdentified");
        }
    }

}
