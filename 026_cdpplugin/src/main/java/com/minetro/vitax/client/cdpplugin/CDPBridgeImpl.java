/*
 * Connects the plugin to a CDP connector in two ways. The onboarding methods serialize their
 * request into a timestamped JSON file in a local onboarding folder, sometimes copying a
 * referenced external JSON file beside it, and finishOnboarding later checks that folder by the
 * same method-to-file-name map. The operational methods build a URL path and query, then send a
 * GET or POST with Basic authentication to the connector URL. That URL and the credentials come
 * from a secrets JSON loaded through the plugin service and cached in instance fields for
 * CONFIG_TIME_TO_LIVE seconds; a 400 or 401 reply clears the cache so the next call reloads it.
 * Most outcomes are returned as a CDPResponse carrying success, a cause text, a retry hint and the
 * parsed payload, rather than thrown.
 */
package com.minetro.vitax.client.cdpplugin;

import com.jalmenex.life.jsonmapping.JsonMapping;
import com.jalmenex.life.jsonmapping.TolerantJsonMapping;
import com.jalmenex.life.restclient.HttpResult;
import com.jalmenex.life.restclient.RestClient;
import com.minetro.vitax.client.cdpplugin.dto.CDPBridgeUtils;
import com.minetro.vitax.client.cdpplugin.dto.CDPConfig;
import com.minetro.vitax.client.cdpplugin.dto.CDPResponse;
import com.minetro.vitax.client.cdpplugin.dto.life.CreateEsTimeLockSequencesRequest;
import com.minetro.vitax.client.cdpplugin.dto.life.CreateEsTimeLockSequencesResponse;
import com.minetro.vitax.client.cdpplugin.dto.life.FindChangedRemotePatientsRequest;
import com.minetro.vitax.client.cdpplugin.dto.life.FindChangedRemotePatientsResponse;
import com.minetro.vitax.client.cdpplugin.dto.life.FinishOnboardingRequest;
import com.minetro.vitax.client.cdpplugin.dto.life.FinishOnboardingResponse;
import com.minetro.vitax.client.cdpplugin.dto.life.GetPhysiciansRequest;
import com.minetro.vitax.client.cdpplugin.dto.life.GetPhysiciansResponse;
import com.minetro.vitax.client.cdpplugin.dto.life.JoinNetworkInstitutionRequest;
import com.minetro.vitax.client.cdpplugin.dto.life.JoinNetworkInstitutionResponse;
import com.minetro.vitax.client.cdpplugin.dto.life.RemotePatient;
import com.minetro.vitax.client.cdpplugin.dto.life.SynchronizeEsBookingConfigurationRequest;
import com.minetro.vitax.client.cdpplugin.dto.life.SynchronizeEsBookingConfigurationResponse;
import com.minetro.vitax.client.cdpplugin.dto.life.SynchronizeEsCalendarRequest;
import com.minetro.vitax.client.cdpplugin.dto.life.SynchronizeEsCalendarResponse;
import com.minetro.vitax.client.cdpplugin.dto.life.SynchronizeRemotePatientsRequest;
import com.minetro.vitax.client.cdpplugin.dto.life.SynchronizeRemotePatientsResponse;
import com.minetro.vitax.client.cdpplugin.dto.life.UpdatePhysiciansRequest;
import com.minetro.vitax.client.cdpplugin.dto.life.UpdatePhysiciansResponse;
import com.minetro.vitax.client.cdpplugin.dto.life.UpdatePracticeRequest;
import com.minetro.vitax.client.cdpplugin.dto.life.UpdatePracticeResponse;
import com.minetro.vitax.client.cdpplugin.dto.life.UpdateRemotePatientsRequest;
import com.minetro.vitax.client.cdpplugin.dto.life.UpdateRemotePatientsResponse;
import com.minetro.vitax.client.cdpplugin.dto.time.GetAppointmentsForPatientsRequest;
import com.minetro.vitax.client.cdpplugin.dto.time.GetAppointmentsRequest;
import com.minetro.vitax.client.cdpplugin.dto.time.GetAppointmentsResponse;
import com.minetro.vitax.client.cdpplugin.dto.time.GetHealthCheckResponse;
import com.minetro.vitax.client.cdpplugin.dto.time.GetRoomsRequest;
import com.minetro.vitax.client.cdpplugin.dto.time.GetRoomsResponse;
import com.minetro.vitax.client.cdpplugin.dto.time.SetWaitstateForAppointmentRequest;
import com.minetro.vitax.client.cdpplugin.dto.time.SetWaitstateForAppointmentResponse;
import com.fasterxml.jackson.databind.SerializationFeature;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.apache.commons.codec.binary.Base64;
import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOCase;
import org.apache.commons.io.filefilter.WildcardFileFilter;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.Validate;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Implements CDPBridge. Most public methods first validate the request and its institution UID,
 * then either write files through persistToFile or call sendDataToCdpConnector.
 */
public class CDPBridgeImpl implements CDPBridge {

    /**
     * sendDataToCdpConnector branches on these two values: POST sends the JSON body, GET sends
     * only headers.
     */
    enum HttpOperation {GET, POST}

    /**
     * Supplies the value of the mode query parameter on the /patients POST. UPDATE comes from the
     * public updateRemotePatients and SYNC from synchronizeRemotePatients in SYNC mode.
     */
    enum PatientUpdateMode {
        UPDATE("update"), SYNC("sync");

        private String paramName;

        PatientUpdateMode(String paramName) {
            this.paramName = paramName;
        }

        public String getParamName() {
            return paramName;
        }
    }
    /**
     * Keys are lowercase method names, so finishOnboarding can look them up with
     * invokedMethod.toLowerCase(). Values are base file names that persistToFile writes and that
     * finishOnboarding searches for as wildcard patterns.
     */
    static final Map<String, String> METHODS_TO_FILENAMES = new HashMap<>();
    /**
     * While this is false, createEsTimeLockSequences throws on every call.
     */
    private static final boolean ENABLE_TIMELOCKDATA = false;
    private static final Logger LOGGER = LoggerFactory.getLogger(CDPBridgeImpl.class);
    private static final String APPLICATION_JSON = "application/json";
    private static final String UTF_8 = "UTF-8";
    /**
     * The constructor reconfigures this mapper, which toJson and fromJson share.
     */
    private final JsonMapping jsonMapper = new TolerantJsonMapping();
    private final LifeClientPluginService pluginService;
    /**
     * In seconds. needsPropertiesReload multiplies it by 1000, so the cache lives for 300000 ms.
     */
    static final int CONFIG_TIME_TO_LIVE = 300;
    /**
     * Passed as the connector type when loading secrets from the plugin service.
     */
    static final String PSS_TYPE = "cdp-connector";

    /**
     * Together with cachedPssConfig, this forms the configuration cache that
     * loadCdpConnectorProperties, needsPropertiesReload and the 400/401 branch read and write.
     */
    private Date lastConfigUpdate = null;
    private CDPConfig cachedPssConfig = null;
            static {
        METHODS_TO_FILENAMES.put("joinnetworkinstitution", "practiceregistrationdata");
        METHODS_TO_FILENAMES.put("synchronizeescalendar", "calendardata");
        METHODS_TO_FILENAMES.put("synchronizeesbookingconfiguration", "bookingconfigurationdata");
        METHODS_TO_FILENAMES.put("synchronizeremotepatients", "patientdata");
    }

    public CDPBridgeImpl(LifeClientPluginService pluginService) {
        // Validate.notNull throws NullPointerException with this message, so an instance never
        // exists without a plugin service.
        Validate.notNull(pluginService, "The plugin service must not be null!");
        // Lets toJson write "{}" for request objects with no serializable properties instead of
        // failing.
        jsonMapper.configure(SerializationFeature.FAIL_ON_EMPTY_BEANS, false);
        this.pluginService = pluginService;
    }

    /**
     * Onboarding step that writes the request as a calendardata file. If an appointments file is
     * referenced, it is also copied as calendardata-additionaldata with the same timestamp suffix.
     */
    @Override
    public CDPResponse<SynchronizeEsCalendarResponse> synchronizeEsCalendar(
            SynchronizeEsCalendarRequest request) {
        LOGGER.info("Executing {} for institution {}", getNameOfCurrentMethod(), request.getVxInstitutionUid());
        Validate.notNull(request, "Request must not be null!");
        Validate.notNull(request.getVxInstitutionUid(), "VxInstitutionId must not be null!");
        String fileName = METHODS_TO_FILENAMES.get("synchronizeescalendar");
        try {
            // For example, a call at one moment yields calendardata-<ts>.json and
            // calendardata-additionaldata-<ts>.json with the same <ts>.
            boolean succeeded = persistToFile(request, fileName, request.getAppointmentsFile(), fileName.concat("-additionaldata"), request.getVxInstitutionUid());
            // persistToFile returns false only when the referenced external file is missing or
            // unreadable. The retry flag is the negation of success, so that case is reported as
            // retryable.
            return new CDPResponse<SynchronizeEsCalendarResponse>(succeeded, null, !succeeded, new SynchronizeEsCalendarResponse());
        } catch (Exception e) {
            LOGGER.error("Exception when persisting file {}", fileName, e);
            // persistToFile wraps its failures in IllegalStateException, which ends up here as a
            // retryable failure carrying the exception message.
            return new CDPResponse<>(false, e.getMessage(), true, null);
        }
    }

    /**
     * Writes the request as a bookingconfigurationdata file. No external file is passed, so
     * persistToFile returns true whenever it does not throw.
     */
    @Override
    public CDPResponse<SynchronizeEsBookingConfigurationResponse> synchronizeEsBookingConfiguration(
            SynchronizeEsBookingConfigurationRequest request) {
        LOGGER.info("Executing {} for institution {}", getNameOfCurrentMethod(), request.getVxInstitutionUid());
        Validate.notNull(request, "Request must not be null!");
        Validate.notNull(request.getVxInstitutionUid(), "VxInstitutionId must not be null!");
        String fileName = METHODS_TO_FILENAMES.get("synchronizeesbookingconfiguration");
        try {
            boolean succeeded = persistToFile(request, fileName, null, null, request.getVxInstitutionUid());
            return new CDPResponse<>(succeeded, null, !succeeded, new SynchronizeEsBookingConfigurationResponse());
        } catch (Exception e) {
            LOGGER.error("Exception when persisting file {}", fileName, e);
            return new CDPResponse<>(false, e.getMessage(), true, null);
        }
    }

    /**
     * Throws UnsupportedOperationException while ENABLE_TIMELOCKDATA is false.
     */
    @Override
    @Deprecated
    public CDPResponse<CreateEsTimeLockSequencesResponse> createEsTimeLockSequences(
            CreateEsTimeLockSequencesRequest request) {
        if (!ENABLE_TIMELOCKDATA) {
            throw new UnsupportedOperationException("Operation is currently not supported!");
        }
        return null;
    }

    /**
     * Writes the request as a practiceregistrationdata file in the onboarding folder. Nothing is
     * sent to the connector.
     */
    @Override
    public CDPResponse<JoinNetworkInstitutionResponse> joinNetworkInstitution(
            JoinNetworkInstitutionRequest request) {
        LOGGER.info("Executing {} for institution {}", getNameOfCurrentMethod(), request.getVxInstitutionUid());
        Validate.notNull(request, "Request must not be null!");
        Validate.notNull(request.getVxInstitutionUid(), "VxInstitutionId must not be null!");
        String fileName = METHODS_TO_FILENAMES.get("joinnetworkinstitution");
        try {
            boolean succeeded = persistToFile(request, fileName, null, null, request.getVxInstitutionUid());
            return new CDPResponse<>(succeeded, null, !succeeded, new JoinNetworkInstitutionResponse());
        } catch (Exception e) {
            LOGGER.error("Exception when persisting file {}", fileName, e);
            return new CDPResponse<>(false, e.getMessage(), true, null);
        }
    }

    /**
     * Writes nothing. It only checks that the onboarding folder holds at least one file per
     * invoked onboarding method, and succeeds without a payload check. An empty invokedMethods
     * list therefore succeeds as long as the folder exists.
     */
    @Override
    public CDPResponse<FinishOnboardingResponse> finishOnboarding(
            FinishOnboardingRequest request) {
        LOGGER.info("Executing {} for institution {}", getNameOfCurrentMethod(), request.getVxInstitutionUid());
        Validate.notNull(request, "Request must not be null!");
        Validate.notNull(request.getVxInstitutionUid(), "VxInstitutionId must not be null!");
        String onboardingPath = getOnboardingPath(request.getVxInstitutionUid());
        File folder = new File(onboardingPath);
        if (!folder.exists()) {
            LOGGER.error("Folder {} does not exist!", folder);
            // A missing folder is reported as a non-retryable failure.
            return new CDPResponse<>(false, "Folder " + folder + " does not exist", false, null);
        }
        List<String> invokedMethods = request.getInvokedMethods();
        for (String invokedMethod : invokedMethods) {
            // Names outside METHODS_TO_FILENAMES, such as updatePractice, map to null and are
            // skipped with a warning.
            String fileName = METHODS_TO_FILENAMES.get(invokedMethod.toLowerCase());
            if (fileName == null) {
                LOGGER.warn("Method {} was called in finishOnboarding, but method is not required for onboarding! Skipping...", invokedMethod);
                continue;
            }
            // For example, synchronizeRemotePatients maps to patientdata and becomes the pattern
            // *patientdata*, which matches both the main file and any patientdata-additionaldata
            // file.
            fileName = "*".concat(fileName).concat("*");
            @SuppressWarnings("unchecked")
            Collection<File> files = FileUtils.listFiles(folder, new WildcardFileFilter(fileName, IOCase.INSENSITIVE), null);
            if (files.isEmpty()) {
                LOGGER.error("Method {} was called in finishOnboarding, but no JSON file with name containing {} found! Aborting...", invokedMethod, fileName);
                // The first method without a matching file stops the loop and returns a
                // non-retryable failure.
                return new CDPResponse<>(false, "Method " + invokedMethod + " was called in finishOnboarding, but no JSON file with name containing " + fileName + " found", false, null);
            }
            // Note: currently multiple files with the same part of name can be present, e.g. if a synchronizeRemotePatients without optional remotePatientFile
            // but with additional data file was called - therefore it will never be checked if one of the files is a "real" patient JSON
            LOGGER.info("Found at least one file with name containing {} for method {}", fileName, invokedMethod);
        }
        LOGGER.info("Onboarding successfully completed");
        return new CDPResponse<>(true, null, false, new FinishOnboardingResponse());
    }

    /**
     * SYNC mode posts the patients to the connector. ONBOARDING mode writes them to files like
     * synchronizeEsCalendar does, with remotePatientFile as the optional external file. Any other
     * mode value throws UnsupportedOperationException.
     */
    @Override
    public CDPResponse<SynchronizeRemotePatientsResponse> synchronizeRemotePatients(
            SynchronizeRemotePatientsRequest request, Mode mode) {
        LOGGER.info("Executing {} for institution {}", getNameOfCurrentMethod(), request.getVxInstitutionUid());
        Validate.notNull(request, "Request must not be null!");
        Validate.notNull(request.getVxInstitutionUid(), "VxInstitutionId must not be null!");
        Validate.notNull(mode, "Mode must not be null!");
        if (mode.equals(Mode.SYNC)) {
            return updateRemotePatients(request, PatientUpdateMode.SYNC);
        }
        if (mode.equals(Mode.ONBOARDING)) {
            String fileName = METHODS_TO_FILENAMES.get("synchronizeremotepatients");
            try {
                boolean succeeded = persistToFile(request, fileName, request.getRemotePatientFile(), fileName.concat("-additionaldata"), request.getVxInstitutionUid());
                // The onboarding response always carries an empty list.
                return new CDPResponse<>(succeeded, null, !succeeded, new SynchronizeRemotePatientsResponse(new ArrayList<>()));
            } catch (Exception e) {
                LOGGER.error("Exception when persisting file {}", fileName, e);
                return new CDPResponse<>(false, e.getMessage(), true, null);
            }
        }
        throw new UnsupportedOperationException("Unkown mode " + mode);

    }

    @Override
    public CDPResponse<UpdatePracticeResponse> updatePractice(
            UpdatePracticeRequest request) {
        LOGGER.info("Executing {} for institution {}", getNameOfCurrentMethod(), request.getVxInstitutionUid());
        Validate.notNull(request, "Request must not be null!");
        Validate.notNull(request.getVxInstitutionUid(), "VxInstitutionId must not be null!");
        // POSTs the serialized request to /practices/, with the connector's response parsed as
        // UpdatePracticeResponse.
        return sendDataToCdpConnector("/practices/", HttpOperation.POST, toJson(request), UpdatePracticeResponse.class, request.getVxInstitutionUid());
    }

    @Override
    public CDPResponse<UpdateRemotePatientsResponse> updateRemotePatients(
            UpdateRemotePatientsRequest request) {
        LOGGER.info("Executing {} for institution {}", getNameOfCurrentMethod(), request.getVxInstitutionUid());
        Validate.notNull(request, "Request must not be null!");
        Validate.notNull(request.getVxInstitutionUid(), "VxInstitutionId must not be null!");
        List<RemotePatient> remotePatients = request.getRemotePatients();
        SynchronizeRemotePatientsRequest syncRequest = new SynchronizeRemotePatientsRequest(request.getVxInstitutionUid(), null, false, remotePatients, null);
        CDPResponse<SynchronizeRemotePatientsResponse> response = updateRemotePatients(syncRequest, PatientUpdateMode.UPDATE);
        UpdateRemotePatientsResponse payload = null;
        if (response.isSucceeded()) {
            payload = new UpdateRemotePatientsResponse();
        }
        return new CDPResponse<>(response.isSucceeded(), response.getCause(), response.isDoRetry(), payload);
    }

    @Override
    public CDPResponse<FindChangedRemotePatientsResponse> findChangedRemotePatients(
            FindChangedRemotePatientsRequest request) {
        LOGGER.info("Executing {} for institution {}", getNameOfCurrentMethod(), request.getVxInstitutionUid());
        Validate.notNull(request, "Request must not be null!");
        Validate.notNull(request.getVxInstitutionUid(), "VxInstitutionId must not be null!");
        // GET /patients/<uid>, adding lastSyncDate only when it is set. The request is still
        // serialized by toJson, but a GET sends no body, so the JSON only matters when
        // serialization fails.
        String path = "/patients/" + request.getVxInstitutionUid();
        if (request.getLastSyncDate() != null) {
            path += "?lastSyncDate=" + getDateAsIso8601ForUrl(request.getLastSyncDate());
        }
        return sendDataToCdpConnector(path, HttpOperation.GET, toJson(request), FindChangedRemotePatientsResponse.class, request.getVxInstitutionUid());
    }

    @Override
    public CDPResponse<UpdatePhysiciansResponse> updatePhysicians(
            UpdatePhysiciansRequest request) {
        LOGGER.info("Executing {} for institution {}", getNameOfCurrentMethod(), request.getVxInstitutionUid());
        Validate.notNull(request, "Request must not be null!");
        Validate.notNull(request.getVxInstitutionUid(), "VxInstitutionId must not be null!");
        // POSTs the serialized request to /physicians/.
        return sendDataToCdpConnector("/physicians/", HttpOperation.POST, toJson(request), UpdatePhysiciansResponse.class, request.getVxInstitutionUid());
    }

    @Override
    public CDPResponse<GetPhysiciansResponse> getPhysicians(
            GetPhysiciansRequest request) {
        LOGGER.info("Executing {} for institution {}", getNameOfCurrentMethod(), request.getVxInstitutionUid());
        Validate.notNull(request, "Request must not be null!");
        Validate.notNull(request.getVxInstitutionUid(), "VxInstitutionId must not be null!");
        // For the ids a and b, this yields ?physicianIdentifierIds=%5B%22a%22%2C%22b%22%5D. A null
        // list adds no query string at all.
        String physicianIdsString = convertListToUrlArray(request.getPhysicianIdentifierIds(), "?physicianIdentifierIds=");
        String path = "/physicians/" + request.getVxInstitutionUid();
        path += physicianIdsString;
        return sendDataToCdpConnector(path, HttpOperation.GET, toJson(request), GetPhysiciansResponse.class, request.getVxInstitutionUid());
    }

    @Override
    public CDPResponse<GetAppointmentsResponse> getAppointments(
            GetAppointmentsRequest request) {
        LOGGER.info("Executing {} for institution {}", getNameOfCurrentMethod(), request.getVxInstitutionUid());
        // Delegates with patient ids and practice id left null, so only dates and range reach the
        // query.
        return getAppointmentsForPatients(new GetAppointmentsForPatientsRequest(request.getVxInstitutionUid(), request.getFromDate(), request.getToDate(), null, null, request.getRange()));
    }

    /**
     * Checks all request rules before returning, so the cause text lists every problem found,
     * separated by newlines. An invalid request becomes a non-retryable failure without any HTTP
     * call.
     */
    @Override
    public CDPResponse<GetAppointmentsResponse> getAppointmentsForPatients(
            GetAppointmentsForPatientsRequest request) {
        LOGGER.info("Executing {} for institution {}", getNameOfCurrentMethod(), request.getVxInstitutionUid());
        Validate.notNull(request, "Request must not be null!");
        Validate.notNull(request.getVxInstitutionUid(), "VxInstitutionId must not be null!");
        boolean valid = true;
        String cause = "";
        Date fromDate = request.getFromDate();
        Date toDate = request.getToDate();
        Integer fromRange = (request.getRange() == null) ? null : request.getRange().getFrom();
        Integer toRange = (request.getRange() == null) ? null : request.getRange().getTo();
        // The range must be all or nothing. For example, from=0 with to=null is rejected, while
        // both null means no range parameters are sent.
        if ((fromRange == null && toRange != null) || (fromRange != null && toRange == null)) {
            cause += "Invalid range (" + request.getRange() + ") - from and to must both be set or neither!\n";
            valid = false;
        }
        if (fromDate == null) {
            cause += "fromDate is null!\n";
            valid = false;
        }
        if (toDate == null) {
            cause += "toDate is null!\n";
            valid = false;
        }
        // A practice filter is only accepted together with patient ids; patient ids alone are
        // allowed.
        if (request.getPatientExtIds() == null && request.getPracticeExtId() != null) {
            cause += "patientExtId is null but practiceExtId not!";
            valid = false;
        }
        if (!valid){
            return new CDPResponse<>(false, cause, false, null);
        }
        // Both dates are present at this point, since null dates were rejected above.
        String path = "/appointments/" + request.getVxInstitutionUid() + "?fromDate=" + getDateAsIso8601ForUrl(fromDate) + "&toDate=" + getDateAsIso8601ForUrl(toDate);
        // Checking fromRange alone is enough, because validation guarantees toRange is set
        // whenever fromRange is. For example, 0 and 10 append &fromRange=0&toRange=10.
        path += (fromRange == null) ? "" : "&fromRange=" + fromRange + "&toRange=" + toRange;
        path += (request.getPatientExtIds() == null) ? "" : CDPBridgeUtils.concatenatePatientExtIdsForURL(request.getPatientExtIds());
        path += (request.getPracticeExtId() == null) ? "" : "&practiceExtId=" + CDPBridgeUtils.encodeStringToUrlParam(request.getPracticeExtId());

        return sendDataToCdpConnector(path, HttpOperation.GET, toJson(request), GetAppointmentsResponse.class, request.getVxInstitutionUid());
    }

    @Override
    public CDPResponse<SetWaitstateForAppointmentResponse> setWaitstateForAppointment(
            SetWaitstateForAppointmentRequest request) {
        LOGGER.info("Executing {} for institution {}", getNameOfCurrentMethod(), request.getVxInstitutionUid());
        Validate.notNull(request, "Request must not be null!");
        Validate.notNull(request.getVxInstitutionUid(), "VxInstitutionId must not be null!");
        // POSTs the wait state request to /appointments/. The appointment path has a GET variant
        // in getAppointmentsForPatients.
        return sendDataToCdpConnector("/appointments/", HttpOperation.POST, toJson(request), SetWaitstateForAppointmentResponse.class, request.getVxInstitutionUid());
    }

    @Override
    public CDPResponse<GetRoomsResponse> getRooms(GetRoomsRequest request) {
        LOGGER.info("Executing {} for institution {}", getNameOfCurrentMethod(), request.getVxInstitutionUid());
        Validate.notNull(request, "Request must not be null!");
        Validate.notNull(request.getVxInstitutionUid(), "VxInstitutionId must not be null!");
        // The room list is fetched by institution alone; nothing else from the request enters the
        // URL.
        String path = "/rooms/" + request.getVxInstitutionUid();
        return sendDataToCdpConnector(path, HttpOperation.GET, toJson(request), GetRoomsResponse.class, request.getVxInstitutionUid());
    }

    @Override
    public CDPResponse<GetHealthCheckResponse> getHealthCheck(UUID institutionUid) {
        LOGGER.info("Executing {}", getNameOfCurrentMethod());
        // Sends an empty string as the body, which a GET ignores. A null institutionUid is passed
        // on as null, and loadCdpConnectorProperties then loads secrets for that null id.
        return sendDataToCdpConnector("/status", HttpOperation.GET, "", GetHealthCheckResponse.class, institutionUid != null ? institutionUid.toString() : null);
    }

    /**
     * Shared by both patient paths: mode UPDATE gives /patients?mode=update and mode SYNC gives
     * /patients?mode=sync.
     */
    private CDPResponse<SynchronizeRemotePatientsResponse> updateRemotePatients(SynchronizeRemotePatientsRequest request, PatientUpdateMode mode) {
        String path = "/patients?mode=" + mode.getParamName();
        return sendDataToCdpConnector(path, HttpOperation.POST, toJson(request), SynchronizeRemotePatientsResponse.class, request.getVxInstitutionUid());
    }

    /**
     * Returns the cached config, reloading it first when needsPropertiesReload says so. A reload
     * fetches the secret bytes, decodes them as UTF-8, parses them into CDPConfig and validates
     * them. It throws IllegalStateException only when the reload fails and no config was ever
     * cached.
     */
    private CDPConfig loadCdpConnectorProperties(String institutionId) {
        // On a failed reload the previously cached configuration keeps being used, if there is one
        if (needsPropertiesReload()) {
            LOGGER.info("Trying to reload configuration for institution {}", institutionId);
            try {
                    byte[] configJsonBytes = pluginService.loadPssSecretsForConnector(PSS_TYPE, institutionId);
                    String configJson = new String(configJsonBytes, UTF_8);
                    CDPConfig loadedPssConfig = fromJson(configJson, CDPConfig.class);
                    // A config that fails validation is thrown as an exception, so the catch below
                    // treats it exactly like a failed load.
                    if (!loadedPssConfig.validateAndGetCauses().isEmpty()) {
                        throw new IllegalArgumentException("Error when validating config, cause: " + loadedPssConfig.validateAndGetCauses());
                    }
                // fall back to the default onboarding path if none is configured
                if (loadedPssConfig.getOnboardingPath() == null || loadedPssConfig.getOnboardingPath().isEmpty()) {
                    loadedPssConfig.setOnboardingPath(getDefaultOnboardingPath());
                }
                // Cache and timestamp change only after validation passes. A failed reload leaves
                // lastConfigUpdate old, so every following call tries to reload again until one
                // succeeds.
                cachedPssConfig = loadedPssConfig;
                lastConfigUpdate = new Date();
                LOGGER.info("Successfully reloaded configuration for institution {}", institutionId);
            } catch (Exception e) {
                if (cachedPssConfig == null) {
                    LOGGER.error("Error when updating CDP Connector Properties and cache is empty!", e);
                    throw new IllegalStateException("Error when updating CDP Connector Properties and cache is empty!", e);
                } else {
                    LOGGER.warn("Error when updating CDP Connector Properties and cache is filled - will continue working with old configuration", e);
                }
            }
        }
        return cachedPssConfig;
    }

    /**
     * True when nothing is cached, when no load time is recorded, or when the last load is older
     * than CONFIG_TIME_TO_LIVE seconds.
     */
    boolean needsPropertiesReload() {
        if (cachedPssConfig == null) {
            return true;
        } else if (lastConfigUpdate == null) {
            return true;
        }
        // For example, a load 299 s ago gives false and one 301 s ago gives true. At exactly 300
        // s, before() is false and the cache is kept.
        if ((lastConfigUpdate.before(new Date(new Date().getTime() - 1000*CONFIG_TIME_TO_LIVE)))) {
            return true;
        } else {
            return false;
        }
    }

    <T> CDPResponse<T> sendDataToCdpConnector(String path, HttpOperation operation, String body, Class<T> expectedReturnType, String institutionId) {
        // Loads the config, builds the full URL and an Authorization header, performs the request,
        // then maps the HTTP status to success, cause and retry hint. IOException becomes a
        // retryable failure, but exceptions from loading the config propagate to the caller.
        Validate.notNull(path, "Path must not be null!");
        Validate.notNull(operation, "Operation must not be null!");
        // Only POST needs a body; GET never reads it.
        if (body == null && operation == HttpOperation.POST) {
            throw new NullPointerException("Operation must not be null with operation " + operation);
        }
        // A new client is created for every call; no client state is kept between requests.
        RestClient restClient = new RestClient(new CDPBridgeHttpExecutor(true, false));
        CDPConfig config = loadCdpConnectorProperties(institutionId);
        String connectorUrl = config.getConnectorUrl();  // e.g. http://127.0.0.1:8008
        String user = config.getUsername();
        String password = config.getPassword();
        if (connectorUrl == null) {
            throw new IllegalStateException("Found no Connector-URL in CdpConnector secrets!");
        }
        if (connectorUrl.endsWith("/") && path.startsWith("/")) {
            path = path.substring(1);
        }
        try {
            Map<String, String> headers = new HashMap<>();
            // Basic authentication sends "user:password" encoded as UTF-8 and then Base64.
            byte[] credentials = (user + ":" + password).getBytes(UTF_8);
            String base64String = Base64.encodeBase64String(credentials);
            headers.put("Authorization", "Basic " + base64String);
            HttpResult httpResult = null;
            String completeUrl = connectorUrl + path;
            LOGGER.info("Performing {} {} for institutionId {}", operation, completeUrl, institutionId);
            if (operation == HttpOperation.POST) {
                LOGGER.debug("POST body: {}", body);
                httpResult = restClient.getHttpClient().post(completeUrl, body.getBytes(UTF_8), APPLICATION_JSON, headers);
            } else if (operation == HttpOperation.GET) {
                httpResult = restClient.getHttpClient().get(completeUrl, headers);
            } else {
                throw new UnsupportedOperationException("HttpOperation " + operation + " is not supported");
            }
            int httpStatus = httpResult.getStatus();
            T result = null;
            boolean succeeded = false;
            String cause = null;
            boolean doRetry = false;
            String resultString = httpResult.getContentAsString();
            LOGGER.info("Received HTTP status {} for institutionId {}", httpStatus, institutionId);
            LOGGER.debug("Result body: ");
            LOGGER.debug(resultString);
            // Only 200, 201, 202 and 204 can succeed. Even then, success requires the body to
            // parse into the expected type, and a parse error gives a non-retryable failure
            // carrying the parser's message.
            switch (httpStatus) {
                case 200:
                case 201:
                case 202:
                case 204:
                    if (expectedReturnType != null) {
                        try {
                            result = fromJson(resultString, expectedReturnType);
                            succeeded = true;
                        } catch (Exception e) {
                            cause = e.getMessage();
                        }
                    } else {
                        succeeded = true;
                    }
                    break;
                case 400: // probably invalid credentials or secrets under wrong ID
                case 401:
                    // Clearing the cache forces needsPropertiesReload to return true on the next
                    // call. If that reload fails, the call throws, because no cached config
                    // remains to fall back on.
                    LOGGER.error("Error 401 in response, invalidating cached config...");
                    cachedPssConfig = null;
                    break;
                // Not-found and forbidden replies fail without retry and keep the cached config.
                case 403:
                case 404:
                    break;
                case 500: // server errors, might get solved after some time
                case 502:
                case 503:
                case 504:
                    doRetry = true;
                    break;
                default: // retry all other HTTP status also
                    doRetry = true;
                    break;
            }
            // Failures without a parse error get a cause built from the status and the body, for
            // example "HTTP Status: 404, Response Body: ...".
            if (!succeeded && cause == null) {
                cause = "HTTP Status: " + httpStatus + ", Response Body: " + httpResult.getContentAsString();
            }
            if (!succeeded) {
                LOGGER.error("Error when sending data to CDP Connector! Cause: {}", cause);
            }
            return new CDPResponse<T>(succeeded, cause, doRetry, result);
        } catch (IOException e) {
            LOGGER.error("Error when sending data to CDP Connector", e);
            // I/O errors during the request are treated as transient and marked for retry.
            return new CDPResponse<>(false, e.getMessage(), true, null);
        }
    }

    /**
     * Serializes by the argument's runtime class, so subclass fields are included. A null argument
     * throws NullPointerException from arg.getClass().
     */
    String toJson(Object arg) {
        try {
            return jsonMapper.writeObjectAsString(arg, arg.getClass());
        } catch (IOException e) {
            LOGGER.error("Error when creating JSON string for object {}", arg.getClass().getName());
            throw new IllegalArgumentException("Error when creating JSON string for object " + arg.getClass().getName(), e);
        }
    }

    <T> T fromJson(String data, Class<T> type) {
        // Wraps parse errors in IllegalArgumentException. sendDataToCdpConnector catches this per
        // response, and loadCdpConnectorProperties catches it as a failed reload.
        try {
            return jsonMapper.readValue(data, type);
        } catch (IOException e) {
            LOGGER.error("Error when creating object of type {} from JSON string", type, e);
            throw new IllegalArgumentException("Error when creating object of type " + type + " from JSON string", e);
        }
    }

    /**
     * Sets the cache timestamp directly. An old date makes the next call reload, and null forces a
     * reload.
     */
    void setLastConfigUpdate(Date lastConfigUpdate) {
        this.lastConfigUpdate = lastConfigUpdate;
    }

    /**
     * Setting null empties the cache, so the next connector call must load the secrets
     * successfully or throw.
     */
    void setCachedPssConfig(CDPConfig cachedPssConfig) {
        this.cachedPssConfig = cachedPssConfig;
    }

    <T> boolean persistToFile(T object, String fileName, String optionalExternalJsonFile, String optionalExternalJsonFileName, String institutionId) {
        // Returns true when the main file is written and either no external file is given or its
        // copy succeeds. Returns false after deleting the main file when the external file is
        // missing or unreadable. Every other failure, including the Validate checks, is thrown as
        // IllegalStateException.
        boolean successful = false;
        Validate.notNull(object, "Object to persist must not be null!");
        Validate.notNull(fileName, "File name must not be null!");
        // The time part uses hyphens instead of colons so the name is usable as a file name. The
        // same suffix is reused for the external copy, so both files from one call share it.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH-mm-ss.SSS");
        String fileSuffix = "-".concat(sdf.format(new Date())).concat(".json");
        BufferedWriter writer = null;
        try {
            String jsonString = toJson(object);
            String onboardingPath = getOnboardingPath(institutionId);
            File folder = new File(onboardingPath);
            if (!folder.exists()) {
                LOGGER.info("Folder {} does not exist, creating...", folder);
                // mkdir creates only the last directory level. If it fails, the FileOutputStream
                // below throws and the method raises IllegalStateException.
                boolean madeDir = folder.mkdir();
                if (madeDir) {
                    LOGGER.info("Created folder {}", folder);
                }
            }
            File file = new File(folder, fileName.concat(fileSuffix));
            LOGGER.info("Writing file {}", file);
            // Removes any file with exactly this name, which can only exist if two calls write the
            // same base name within the same millisecond.
            boolean deleted = file.delete();
            if (deleted) {
                LOGGER.warn("Deleted {} - this should not happen as the file name contains a timestamp!", file);
            }
            writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(file), Charset.forName(UTF_8)));
            writer.write(jsonString);
            LOGGER.info("Wrote {}", file);
            // A null or empty path means no external file, and the call succeeds once the main
            // file is written.
            if (StringUtils.isNotEmpty(optionalExternalJsonFile)) {
                // The copy needs a base name; the calendar and patient callers pass
                // "<name>-additionaldata".
                Validate.notNull(optionalExternalJsonFileName, "optionalExternalJsonFileName is null but " + optionalExternalJsonFile + " is set!");
                LOGGER.info("Copying file {}", optionalExternalJsonFile);
                File externalJsonFile = new File(optionalExternalJsonFile);
                if (externalJsonFile.exists() && externalJsonFile.canRead()) {
                    File externalJsonFileCopy = new File(folder, optionalExternalJsonFileName.concat(fileSuffix));
                    FileUtils.copyFile(externalJsonFile, externalJsonFileCopy);
                    LOGGER.info("Wrote copy of {} to {}", externalJsonFile, externalJsonFileCopy);
                    successful = true;
                } else {
                    LOGGER.error("Referenced JSON file {} was referenced but does not exist! Removing {} and aborting...", optionalExternalJsonFile, file);
                    // The writer is closed before deleting so the file is released. Setting it to
                    // null keeps the finally block from closing it a second time.
                    writer.close();
                    writer = null;
                    file.delete();
                }
            } else {
                successful = true;
            }
        } catch (Exception e) {
            LOGGER.error("Error when persisting file {} or copying external file {}", fileName, optionalExternalJsonFile, e);
            throw new IllegalStateException("Error when persisting file " + fileName + " or copying external file " + optionalExternalJsonFile, e);
        } finally {
            // Runs on success and failure alike; a close error is only logged and does not change
            // the result.
            if (writer != null) {
                try {
                    writer.close();
                } catch (IOException e) {
                    LOGGER.warn("Error when closing file writer", e);
                }
            }
        }
        return successful;
    }

    /**
     * A null date gives an empty string. Otherwise the date is serialized by the shared mapper,
     * the quotes around the JSON string value are removed, and the text is URL-encoded by
     * CDPBridgeUtils.
     */
    String getDateAsIso8601ForUrl(Date date) {
        if (date == null) {
            return "";
        }
        String json = toJson(date);
        json = json.substring(1, json.length() - 1); // remove quotation marks
        return CDPBridgeUtils.encodeStringToUrlParam(json);
    }

    /**
     * Builds a quoted JSON-style array, URL-encodes it and prefixes the parameter text. A null
     * list returns an empty string without the prefix. An empty list returns the prefix followed
     * by %5B%5D. Elements are quoted but not escaped.
     */
    String convertListToUrlArray(List<String> elements, String paramName) {
        // e.g. paramname = "ids="
        Validate.notNull(paramName);
        String paramString = "";
        try {
            if (elements != null) {
                paramString += "[";
                for (Iterator<String> it = elements.iterator(); it.hasNext(); ) {
                    paramString += "\"";
                    paramString += it.next();
                    paramString += "\"";
                    if (it.hasNext()) {
                        paramString += ",";
                    }
                }
                paramString += "]";
                // Only this call declares UnsupportedEncodingException; UTF-8 is a charset every
                // Java runtime supports.
                paramString = URLEncoder.encode(paramString, UTF_8);
                paramString = paramName + paramString;
            }
            return paramString;
        } catch (UnsupportedEncodingException e) {
            LOGGER.error("Unknown charset for URL encoding", e);
            throw new IllegalStateException("Unknown charset for URL encoding", e);
        }
    }

    /**
     * Frame 0 is this method and frame 1 is its direct caller, so it returns the public method's
     * name only when called straight from it. Wrapping it in another helper would report that
     * helper instead.
     */
    String getNameOfCurrentMethod() {
        return new Throwable().getStackTrace()[1].getMethodName();
    }

    /**
     * persistToFile and finishOnboarding both resolve the folder here, so written files and the
     * later check use the same location.
     */
    String getOnboardingPath(String institutionId) {
        // the institution is not taken into account, the default path is always used
        return getDefaultOnboardingPath();
    }

    /**
     * The folder is cdp-onboarding inside the user home directory that FileUtils reads from the
     * user.home property. loadCdpConnectorProperties also uses it as the config's onboarding path
     * when none is configured.
     */
    String getDefaultOnboardingPath() {
        return new File(FileUtils.getUserDirectory(), "cdp-onboarding").getAbsolutePath();
    }

}
