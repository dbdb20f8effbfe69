/*
 * Adapts docportal-side requests (the Dp* types) to calls on the CDP cloud bridge and maps the
 * replies back. Each public cdp-prefixed method except cdp3Secrets creates a new CdpAdapter and
 * hands the work to a private method. That method builds the CDP request DTO, mostly through
 * CdpMapper, and looks up the CDPBridge from the institution's OfficeModel. It sends the request
 * and checks isSucceeded, turning a failure into a ClientException that carries the bridge's
 * cause. No state is shared between calls apart from the static logger. A separate debug-only path
 * serializes connector settings to JSON and hands them to the plugin service.
 */
package com.minetro.vitax.client.cdpCloud;

import static com.minetro.vitax.client.ws.api.data.ClientErrorType.CDP_CLOUD_BRIDGE_ERROR;
import static com.minetro.vitax.client.ws.api.data.ClientErrorType.LOST_CONNECTION;

import com.jalmenex.life.jsonmapping.JsonMapping;
import com.minetro.vitax.client.InstitutionFeatureService;
import com.minetro.vitax.client.OfficeModel;
import com.minetro.vitax.client.VxClient;
import com.minetro.vitax.client.cdpplugin.CDPBridge;
import com.minetro.vitax.client.cdpplugin.CDPBridge.Mode;
import com.minetro.vitax.client.cdpplugin.dto.CDPConfig;
import com.minetro.vitax.client.cdpplugin.dto.CDPResponse;
import com.minetro.vitax.client.cdpplugin.dto.life.Appointment;
import com.minetro.vitax.client.cdpplugin.dto.life.FindChangedRemotePatientsRequest;
import com.minetro.vitax.client.cdpplugin.dto.life.FindChangedRemotePatientsResponse;
import com.minetro.vitax.client.cdpplugin.dto.life.FinishOnboardingRequest;
import com.minetro.vitax.client.cdpplugin.dto.life.FinishOnboardingResponse;
import com.minetro.vitax.client.cdpplugin.dto.life.GetPhysiciansRequest;
import com.minetro.vitax.client.cdpplugin.dto.life.GetPhysiciansResponse;
import com.minetro.vitax.client.cdpplugin.dto.life.JoinNetworkInstitutionRequest;
import com.minetro.vitax.client.cdpplugin.dto.life.JoinNetworkInstitutionResponse;
import com.minetro.vitax.client.cdpplugin.dto.life.PhysicianIdentifier;
import com.minetro.vitax.client.cdpplugin.dto.life.Practice;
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
import com.minetro.vitax.client.cdpplugin.dto.time.GetAppointmentsResponse;
import com.minetro.vitax.client.cdpplugin.dto.time.GetHealthCheckResponse;
import com.minetro.vitax.client.cdpplugin.dto.time.GetRoomsRequest;
import com.minetro.vitax.client.cdpplugin.dto.time.GetRoomsResponse;
import com.minetro.vitax.client.cdpplugin.dto.time.Range;
import com.minetro.vitax.client.cdpplugin.dto.time.SetWaitstateForAppointmentRequest;
import com.minetro.vitax.client.cdpplugin.dto.time.SetWaitstateForAppointmentResponse;
import com.minetro.vitax.client.data.ContractEsFeatureType;
import com.minetro.vitax.client.data.docportal.DpAppointment;
import com.minetro.vitax.client.data.docportal.DpJoinNetworkInstitution;
import com.minetro.vitax.client.data.docportal.DpPhysicianIdentifier;
import com.minetro.vitax.client.data.docportal.DpPractice;
import com.minetro.vitax.client.data.docportal.DpRemotePatient;
import com.minetro.vitax.client.data.docportal.DpSynchronizeEsBookingConfiguration;
import com.minetro.vitax.client.data.docportal.DpSynchronizeEsCalendar;
import com.minetro.vitax.client.data.docportal.DpSynchronizeRemotePatients;
import com.minetro.vitax.client.data.docportal.utility.DpDate;
import com.minetro.vitax.client.data.docportal.utility.DpDateTime;
import com.minetro.vitax.client.ws.api.data.ClientErrorType;
import com.minetro.vitax.client.ws.api.data.ClientException;
import com.minetro.vitax.information.api.NetworkType;
import com.fasterxml.jackson.core.JsonEncoding;
import com.fasterxml.jackson.core.JsonFactory;
import com.fasterxml.jackson.core.JsonGenerator;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Instances hold no fields, so creating a fresh adapter per static call shares nothing between
 * requests.
 */
public class CdpAdapter {

    private static final Logger log = LoggerFactory.getLogger(CdpAdapter.class);

    /**
     * Returns true only when InstitutionFeatureService reports the institution as joined for the
     * ESERVICES network id and the CLICKDOC_PRO_CLOUD feature id; the result is logged at trace
     * level before being returned.
     */
    public static boolean useCdpBridge(UUID institutionUid) {
        boolean useBridge = InstitutionFeatureService.isFeatureStatusOfInstitutionJoined(institutionUid, NetworkType.ESERVICES.getNetId(),
                ContractEsFeatureType.CLICKDOC_PRO_CLOUD.getId());
        log.trace("Use CdpBridge = {}.", useBridge);
        return useBridge;
    }

    /**
     * The key is passed unchanged as the last argument of the CDP join request; if the request's
     * feature id is not the cloud feature, the call returns without contacting the bridge.
     */
    public static void cdpJoinNetworkInstitution(DpJoinNetworkInstitution request, DpPractice dpInstitution,
            String institutionKey) throws ClientException {
        CdpAdapter adapter = new CdpAdapter();
        adapter.joinNetworkInstitution(request, dpInstitution, institutionKey);
    }

    public static void cdpSynchronizeEsBookingConfiguration(UUID institutionUid,
            DpSynchronizeEsBookingConfiguration request) throws ClientException {
        CdpAdapter adapter = new CdpAdapter();
        adapter.synchronizeEsBookingConfiguration(institutionUid, request);
    }

    public static void cdpSynchronizeEsCalendar(UUID institutionUid, DpSynchronizeEsCalendar request) throws ClientException {
        CdpAdapter adapter = new CdpAdapter();
        adapter.synchronizeEsCalendar(institutionUid, request);
    }

    /**
     * Returns the patients the bridge sent back, already mapped to DpRemotePatient; the list is
     * empty rather than null when the reply has none.
     */
    public static List<DpRemotePatient> cdpSynchronizeRemotePatients(UUID institutionUid,
            DpSynchronizeRemotePatients request) throws ClientException {
        CdpAdapter adapter = new CdpAdapter();
        return adapter.synchronizeRemotePatients(institutionUid, request);
    }

    public static void cdpFinishOnboarding(UUID institutionUid, List<String> invokedMethods) throws ClientException {
        CdpAdapter adapter = new CdpAdapter();
        adapter.finishOnboarding(institutionUid, invokedMethods);
    }

    /**
     * The Boolean is the bridge's isDataChanged flag; a succeeded reply without payload raises a
     * ClientException instead of returning null.
     */
    public static Boolean cdpSetWaitstateForAppointment(UUID institutionUid, String appointmentId, String patientExtId,
            String practiceExtId, String waitingState, String waitingList, String waitingComment) throws ClientException {
        CdpAdapter adapter = new CdpAdapter();
        return adapter.setWaitstateForAppointment(institutionUid, appointmentId, patientExtId, practiceExtId, waitingState, waitingList, waitingComment);
    }

    /**
     * The range string is parsed into a Range before sending, and the result is the appointments
     * JSON string from the bridge unchanged.
     */
    public static String cdpGetExternalAppointments(UUID institutionUid, Date fromDate, Date toDate, List<String> patientExIds,
            String practiceExtId, String range) throws ClientException {
        CdpAdapter adapter = new CdpAdapter();
        return adapter.getAppointments(institutionUid, fromDate, toDate, patientExIds, practiceExtId, range);
    }

    public static String cdpGetRooms(UUID institutionUid) throws ClientException {
        CdpAdapter adapter = new CdpAdapter();
        return adapter.getRooms(institutionUid);
    }

    public static List<DpPhysicianIdentifier> cdpGetPhysicians(UUID institutionUid, List<String> physicianIdentifierIds)
            throws ClientException {
        CdpAdapter adapter = new CdpAdapter();
        return adapter.getPhysicians(institutionUid, physicianIdentifierIds);
    }

    public static List<DpRemotePatient> cdpFindChangedRemotePatients(UUID institutionUid, Date lastSyncDate)
            throws ClientException {
        CdpAdapter adapter = new CdpAdapter();
        return adapter.findChangedRemotePatients(institutionUid, lastSyncDate);
    }

    public static void cdpUpdatePhysicians(UUID institutionUid, List<DpPhysicianIdentifier> dpPhysicians)
            throws ClientException {
        CdpAdapter adapter = new CdpAdapter();
        adapter.updatePhysicians(institutionUid, dpPhysicians);
    }

    public static void cdpUpdateRemotePatients(UUID institutionUid, List<DpRemotePatient> dpRemotePatients)
            throws ClientException {
        CdpAdapter adapter = new CdpAdapter();
        adapter.updateRemotePatients(institutionUid, dpRemotePatients);
    }

    public static void cdpUpdatePractice(UUID institutionUid, DpPractice dpInstitution)
            throws ClientException {
        CdpAdapter adapter = new CdpAdapter();
        adapter.updatePractice(institutionUid, dpInstitution);
    }

    /**
     * Any message from the health check is discarded, so the only visible outcome for callers is
     * whether a LOST_CONNECTION exception is thrown.
     */
    public static void cdpGetHealthCheck(UUID institutionUid) throws ClientException {
        CdpAdapter adapter = new CdpAdapter();
        adapter.getHealthCheck(institutionUid);
    }

    /**
     * Unlike the other operations, the bridge is located through the request's own
     * vxInstitutionUid string, which UUID.fromString must be able to parse or an
     * IllegalArgumentException escapes before any CDP call.
     */
    private void joinNetworkInstitution(DpJoinNetworkInstitution request, DpPractice dpInstitution, String institutionKey)
            throws ClientException {

        // Case-insensitive comparison, so a feature id differing from CLICKDOC_PRO_CLOUD only in
        // letter case still triggers the join; any other id, or a null one, makes the method a
        // no-op.
        if (StringUtils.equalsIgnoreCase(request.getFeatureId(), ContractEsFeatureType.CLICKDOC_PRO_CLOUD.getId())) {
            CDPBridge cdpBridge = OfficeModel.getInstance(UUID.fromString(request.getVxInstitutionUid())).getCDPBridge();
            Practice cdpPractice = CdpMapper.mapPractice(dpInstitution);
            JoinNetworkInstitutionRequest cdpRequest = new JoinNetworkInstitutionRequest(request.getVxInstitutionUid(), cdpPractice,
                    request.getNetId(), request.getFeatureId(), request.isReturnInstitutionKey(), request.getMode(),
                    request.getActivationCode(), request.getDirDiscriminator(), request.getDirIdType(), request.getDirId(),
                    institutionKey);
            CDPResponse<JoinNetworkInstitutionResponse> cdpResponse = cdpBridge.joinNetworkInstitution(cdpRequest);
            // A failed join surfaces as CDP_CLOUD_BRIDGE_ERROR with the bridge's cause as message;
            // on success nothing from the response payload is used.
            if (!cdpResponse.isSucceeded()) {
                throw new ClientException(CDP_CLOUD_BRIDGE_ERROR, cdpResponse.getCause());
            }
        }
    }

    /**
     * Each of the eleven configuration lists and settings is mapped independently by CdpMapper.
     * The until date is sent only when the DpDate is non-empty, otherwise null.
     */
    private void synchronizeEsBookingConfiguration(UUID institutionUid, DpSynchronizeEsBookingConfiguration request)
            throws ClientException {

        SynchronizeEsBookingConfigurationRequest cdpRequest = new SynchronizeEsBookingConfigurationRequest(
                institutionUid.toString(), DpDate.isNotEmpty(request.getUntil()) ? request.getUntil().getDate() : null,
                CdpMapper.mapPhysicianIdentifiers(request.getListDpPhysician()),
                CdpMapper.mapAppointmentTypes(request.getListDpAppointmentType()),
                CdpMapper.mapCalendars(request.getListDpEsCalendar()),
                CdpMapper.mapAppointmentTypeAllowances(request.getListDpAppointmentTypeAllowance()),
                CdpMapper.mapCalendarAppointmentTypeRelations(request.getListDpCalendarAppointmentTypeRelation()),
                CdpMapper.mapBookableTimeGroups(request.getListDpBookableTimeGroups()),
                CdpMapper.mapLocationIdentifiers(request.getListDpLocation()),
                CdpMapper.mapLocationOfAppointmentTypes(request.getListDpLocationOfAppointmentType()),
                CdpMapper.mapOpeningTimes(request.getListDpOpeningTime()),
                CdpMapper.mapPatientGroups(request.getPatientGroups()),
                CdpMapper.mapAdminSettings(request.getDpAdminSetting()));

        // The bridge is per institution, obtained from its OfficeModel; the response payload is
        // ignored and only the success flag matters.
        CDPResponse<SynchronizeEsBookingConfigurationResponse> response = OfficeModel.getInstance(institutionUid)
                .getCDPBridge().synchronizeEsBookingConfiguration(cdpRequest);
        if (!response.isSucceeded()) {
            throw new ClientException(CDP_CLOUD_BRIDGE_ERROR, response.getCause());
        }
    }

    /**
     * Maps the local patient list to CDP form and chooses between onboarding and sync mode. It
     * sends the request, then maps the bridge's returned patients back to DpRemotePatient.
     */
    private List<DpRemotePatient> synchronizeRemotePatients(UUID institutionUid, DpSynchronizeRemotePatients request)
            throws ClientException {

        // Stays null when getAisPatients is null or empty, so the request then carries null
        // instead of an empty list.
        List<RemotePatient> remotePatients = null;
        if (CollectionUtils.isNotEmpty(request.getAisPatients())) {
            // Capacity matches the input size, but patients without patient data are skipped
            // below, so the list can be shorter or even empty while still non-null.
            remotePatients = new ArrayList<>(CollectionUtils.size(request.getAisPatients()));
            for (DpRemotePatient dpRemotePatient : request.getAisPatients()) {
                // Only patients that carry patient data are mapped.
                if (dpRemotePatient.getPatient() != null) { 
                    remotePatients.add(CdpMapper.mapRemotePatient(dpRemotePatient));
                }
            }
        }

        // An empty DpDateTime becomes a null date, and the same emptiness test also drives the
        // mode choice below.
        Date lastSyncDate = DpDateTime.isNotEmpty(request.getLastSyncDate()) ? request.getLastSyncDate().getDate() : null;

        SynchronizeRemotePatientsRequest cdpRequest = new SynchronizeRemotePatientsRequest(institutionUid.toString(),
                lastSyncDate, request.getAllPatients(), remotePatients, request.getRemotePatientFile());

        // Examples: getAllPatients true gives ONBOARDING whatever the date. False with a last sync
        // date set gives SYNC. False with an empty date gives ONBOARDING, because there is no
        // earlier sync to continue from.
        Mode mode = Mode.SYNC;
        if (request.getAllPatients() || DpDateTime.isEmpty(request.getLastSyncDate())) {
            mode = Mode.ONBOARDING;
        }
        CDPResponse<SynchronizeRemotePatientsResponse> cdpResponse = OfficeModel.getInstance(institutionUid).getCDPBridge()
                .synchronizeRemotePatients(cdpRequest, mode);

        if (!cdpResponse.isSucceeded()) {
            throw new ClientException(CDP_CLOUD_BRIDGE_ERROR, cdpResponse.getCause());
        }

        // The returned list is never null; it is empty when the payload or its patient list is
        // missing.
        List<DpRemotePatient> dpPatients = new ArrayList<>();
        if (cdpResponse.getPayload() != null && cdpResponse.getPayload().getRemotePatients() != null) {
            for (RemotePatient remotePatient : cdpResponse.getPayload().getRemotePatients()) {
                dpPatients.add(CdpMapper.mapRemotePatient(remotePatient));
            }
        }

        return dpPatients;
    }

    /**
     * Sends either an appointments file reference or an inline appointment list, never building
     * the list when a file name is given.
     */
    private void synchronizeEsCalendar(UUID institutionUid, DpSynchronizeEsCalendar request) throws ClientException {

        List<Appointment> appointments = null;
        // With a non-empty appointments file the list stays null and the file name alone travels
        // in the request. Otherwise request.getAppointments() must be non-null here, because the
        // loop iterates it directly.
        if (StringUtils.isEmpty(request.getAppointmentsFile())) {
            appointments = new ArrayList<>(CollectionUtils.size(request.getAppointments()));
            for (DpAppointment dpAppointment : request.getAppointments()) {

                // Each appointment's own date is unwrapped here, null when empty, and passed
                // separately to the mapper together with the institution uid.
                Date date = DpDate.isNotEmpty(dpAppointment.getDate()) ? dpAppointment.getDate().getDate() : null;

                Appointment appointment = CdpMapper.mapAppointment(institutionUid, dpAppointment, date);
                appointments.add(appointment);
            }
        }

        // The from and until bounds follow the same rule as other dates: empty DpDate values
        // become null.
        SynchronizeEsCalendarRequest cdpRequest = new SynchronizeEsCalendarRequest(institutionUid.toString(), request.getCalendarId(),
                DpDate.isNotEmpty(request.getFrom()) ? request.getFrom().getDate() : null,
                DpDate.isNotEmpty(request.getUntil()) ? request.getUntil().getDate() : null, request.getAppointmentsFile(),
                appointments);
        CDPResponse<SynchronizeEsCalendarResponse> response = OfficeModel.getInstance(institutionUid).getCDPBridge()
                .synchronizeEsCalendar(cdpRequest);
        if (!response.isSucceeded()) {
            throw new ClientException(CDP_CLOUD_BRIDGE_ERROR, response.getCause());
        }
    }

    /**
     * The invoked method names are forwarded as given; a failed reply becomes
     * CDP_CLOUD_BRIDGE_ERROR.
     */
    private void finishOnboarding(UUID institutionUid, List<String> invokedMethods) throws ClientException {
        CDPResponse<FinishOnboardingResponse> response = OfficeModel.getInstance(institutionUid).getCDPBridge()
                .finishOnboarding(new FinishOnboardingRequest(institutionUid.toString(), invokedMethods));
        if (!response.isSucceeded()) {
            throw new ClientException(CDP_CLOUD_BRIDGE_ERROR, response.getCause());
        }
    }

    /**
     * Range parsing after whitespace removal: " 10 , 20 " gives Range(10,20), and ",20" gives
     * Range(0,20) because an empty start defaults to 0. "10" or "10," give no range, since split
     * drops the trailing empty part and leaves one element. "10,20,30" uses only the first two
     * parts.
     */
    private String getAppointments(UUID institutionUid, Date fromDate, Date toDate, List<String> patientExIds,
            String practiceExtId, String range) throws ClientException {
        Range r = null;
        if (StringUtils.isNotEmpty(range)) {
            try {
                range = StringUtils.deleteWhitespace(range);
                String[] s = range.split(",");
                if (s.length > 1) {
                    r = new Range(StringUtils.isNotEmpty(s[0]) ? Integer.parseInt(s[0]) : 0, Integer.parseInt(s[1]));
                }
            } catch (NumberFormatException exn) {
                // A non-numeric part such as "a,5" becomes ILLEGAL_ARGUMENTS, with the parse
                // message followed by a hint naming the range property.
                throw new ClientException(ClientErrorType.ILLEGAL_ARGUMENTS, exn.getMessage() + " see property range.");
            }
        }

        GetAppointmentsForPatientsRequest cdpRequest = new GetAppointmentsForPatientsRequest(institutionUid.toString(), fromDate, toDate,
                patientExIds, practiceExtId, r);

        // Converting the UUID to a string and back yields an equal UUID, so this is the same
        // OfficeModel lookup used by the other operations.
        CDPBridge cdpBridge = OfficeModel.getInstance(UUID.fromString(institutionUid.toString())).getCDPBridge();
        CDPResponse<GetAppointmentsResponse> cdpResponse = cdpBridge.getAppointmentsForPatients(cdpRequest);

        // Success alone is not enough: a succeeded reply with a null payload also ends in the
        // CDP_CLOUD_BRIDGE_ERROR below, carrying the response's cause.
        if (cdpResponse.isSucceeded() && cdpResponse.getPayload() != null) {
            return cdpResponse.getPayload().getAppointmentsAsJson();
        }
        throw new ClientException(CDP_CLOUD_BRIDGE_ERROR, cdpResponse.getCause());
    }

    /**
     * Returns the rooms JSON string exactly as the bridge delivers it; the request carries only
     * the institution uid.
     */
    private String getRooms(UUID institutionUid) throws ClientException {
        GetRoomsRequest cdpRequest = new GetRoomsRequest(institutionUid.toString());

        CDPBridge cdpBridge = OfficeModel.getInstance(UUID.fromString(institutionUid.toString())).getCDPBridge();
        CDPResponse<GetRoomsResponse> cdpResponse = cdpBridge.getRooms(cdpRequest);

        // As with appointments, both success and a non-null payload are required, otherwise the
        // method throws.
        if (cdpResponse.isSucceeded() && cdpResponse.getPayload() != null) {
            return cdpResponse.getPayload().getRoomsAsJson();
        }
        throw new ClientException(CDP_CLOUD_BRIDGE_ERROR, cdpResponse.getCause());
    }

    /**
     * All waiting-state fields are passed through unchanged; none are validated or mapped locally.
     */
    private Boolean setWaitstateForAppointment(UUID institutionUid, String appointmentId, String patientExtId,
            String practiceExtId, String waitingState, String waitingList, String waitingComment) throws ClientException {
        SetWaitstateForAppointmentRequest cdpRequest = new SetWaitstateForAppointmentRequest(institutionUid.toString(), appointmentId,
                patientExtId, practiceExtId, waitingState, waitingList, waitingComment);

        CDPResponse<SetWaitstateForAppointmentResponse> cdpResponse = OfficeModel.getInstance(institutionUid).getCDPBridge()
                .setWaitstateForAppointment(cdpRequest);

        // The two failure paths differ: a succeeded reply without payload gets a fixed message,
        // while a failed reply uses the bridge's cause.
        if (cdpResponse.isSucceeded()) {
            if (cdpResponse.getPayload() != null) {
                return cdpResponse.getPayload().isDataChanged();
            }
            throw new ClientException(CDP_CLOUD_BRIDGE_ERROR, "Missing response.getPayload() after setWaitstateForAppointment");
        }
        throw new ClientException(CDP_CLOUD_BRIDGE_ERROR, cdpResponse.getCause());
    }

    /**
     * The lastSyncDate is sent as given, possibly null, and the changed patients come back mapped
     * to DpRemotePatient.
     */
    private List<DpRemotePatient> findChangedRemotePatients(UUID institutionUid, Date lastSyncDate) throws ClientException {

        FindChangedRemotePatientsRequest cdpRequest = new FindChangedRemotePatientsRequest(institutionUid.toString(), lastSyncDate);
        CDPResponse<FindChangedRemotePatientsResponse> cdpResponse = OfficeModel.getInstance(institutionUid).getCDPBridge()
                .findChangedRemotePatients(cdpRequest);

        if (!cdpResponse.isSucceeded()) {
            throw new ClientException(CDP_CLOUD_BRIDGE_ERROR, cdpResponse.getCause());
        }

        // Never returns null: a missing payload or patient list yields an empty list, the same
        // rule as synchronizeRemotePatients.
        List<DpRemotePatient> dpPatients = new ArrayList<>();
        if (cdpResponse.getPayload() != null && cdpResponse.getPayload().getRemotePatients() != null) {
            for (RemotePatient remotePatient : cdpResponse.getPayload().getRemotePatients()) {
                dpPatients.add(CdpMapper.mapRemotePatient(remotePatient));
            }
        }

        return dpPatients;
    }

    /**
     * The requested identifier ids go to the bridge unchanged; each returned identifier is
     * converted by the single-item overload of mapPhysicianIdentifiers.
     */
    private List<DpPhysicianIdentifier> getPhysicians(UUID institutionUid, List<String> physicianIdentifierIds) throws ClientException {

        GetPhysiciansRequest cdpRequest = new GetPhysiciansRequest(institutionUid.toString(), physicianIdentifierIds);
        CDPResponse<GetPhysiciansResponse> cdpResponse = OfficeModel.getInstance(institutionUid).getCDPBridge()
                .getPhysicians(cdpRequest);

        if (!cdpResponse.isSucceeded()) {
            throw new ClientException(CDP_CLOUD_BRIDGE_ERROR, cdpResponse.getCause());
        }

        List<DpPhysicianIdentifier> dpPhysicianIdentifiers = new ArrayList<>();
        // Both the payload and its identifier list are checked, so either being absent results in
        // an empty, non-null list.
        if (cdpResponse.getPayload() != null && cdpResponse.getPayload().getPhysicianIdentifiers() != null) {
            for (PhysicianIdentifier physician : cdpResponse.getPayload().getPhysicianIdentifiers()) {
                dpPhysicianIdentifiers.add(CdpMapper.mapPhysicianIdentifiers(physician));
            }
        }

        return dpPhysicianIdentifiers;
    }

    /**
     * Uses the list overload of mapPhysicianIdentifiers, the counterpart of the per-item overload
     * used in getPhysicians.
     */
    private void updatePhysicians(UUID institutionUid, List<DpPhysicianIdentifier> dpPhysicians) throws ClientException {

        UpdatePhysiciansRequest cdpRequest = new UpdatePhysiciansRequest(institutionUid.toString(),
                CdpMapper.mapPhysicianIdentifiers(dpPhysicians));

        CDPResponse<UpdatePhysiciansResponse> cdpResponse = OfficeModel.getInstance(institutionUid).getCDPBridge()
                .updatePhysicians(cdpRequest);

        if (!cdpResponse.isSucceeded()) {
            throw new ClientException(CDP_CLOUD_BRIDGE_ERROR, cdpResponse.getCause());
        }
    }

    /**
     * Unlike synchronizeRemotePatients, every patient is mapped, including those without patient
     * data. The input list must be non-null because it is iterated directly.
     */
    private void updateRemotePatients(UUID institutionUid, List<DpRemotePatient> dpRemotePatients) throws ClientException {

        List<RemotePatient> remotePatients = new ArrayList<>(CollectionUtils.size(dpRemotePatients));
        for (DpRemotePatient dpRemotePatient : dpRemotePatients) {
            remotePatients.add(CdpMapper.mapRemotePatient(dpRemotePatient));
        }

        UpdateRemotePatientsRequest cdpRequest = new UpdateRemotePatientsRequest(institutionUid.toString(), remotePatients);

        CDPResponse<UpdateRemotePatientsResponse> cdpResponse = OfficeModel.getInstance(institutionUid).getCDPBridge()
                .updateRemotePatients(cdpRequest);

        if (!cdpResponse.isSucceeded()) {
            throw new ClientException(CDP_CLOUD_BRIDGE_ERROR, cdpResponse.getCause());
        }
    }

    /**
     * The practice is mapped with CdpMapper.mapPractice, the same mapping used when joining a
     * network institution.
     */
    private void updatePractice(UUID institutionUid, DpPractice dpInstitution) throws ClientException {
        UpdatePracticeRequest cdpRequest = new UpdatePracticeRequest(institutionUid.toString(), CdpMapper.mapPractice(dpInstitution));

        CDPResponse<UpdatePracticeResponse> cdpResponse = OfficeModel.getInstance(institutionUid).getCDPBridge().updatePractice(cdpRequest);

        if (!cdpResponse.isSucceeded()) {
            throw new ClientException(CDP_CLOUD_BRIDGE_ERROR, cdpResponse.getCause());
        }
    }

    /**
     * Acts only when the Debug option storeCDPv3Secrets equals "true" in any letter case, so
     * "TRUE" works too. A missing option gives a null that equalsIgnoreCase rejects, making the
     * method a no-op.
     */
    public static void cdp3Secrets(String vxInstitutionUid) {
        // Stores the connector secrets from the debug configuration, if enabled there.

        if ("true".equalsIgnoreCase(VxClient.getClientConfigOption("Debug", "storeCDPv3Secrets"))) {
            storeCdp3Secrets(vxInstitutionUid);

            // A configured test practice uid gets the same settings stored a second time under
            // that uid; an empty or missing option skips it.
            String testPracticeUid = VxClient.getClientConfigOption("Debug", "CDPv3TestPraxis");
            if (StringUtils.isNotEmpty(testPracticeUid)) {
                storeCdp3Secrets(testPracticeUid);
            }
        }
    }

    /**
     * Builds a CDPConfig from four Debug options and writes it as UTF-8 JSON through a JsonFactory
     * that uses JsonMapping as its codec. The resulting bytes go to the plugin service under the
     * connector name.
     */
    private static void storeCdp3Secrets(String vxInstitutionUid) {
        CDPConfig conf = new CDPConfig(
                VxClient.getClientConfigOption("Debug", "PSS_TYPE_USERNAME"),
                VxClient.getClientConfigOption("Debug", "PSS_TYPE_PASSWORD"),
                VxClient.getClientConfigOption("Debug", "PSS_TYPE_ONBOARDING_FILE_PATH"),
                VxClient.getClientConfigOption("Debug", "PSS_TYPE_URL"));
        JsonMapping jsonMapping = new JsonMapping();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            JsonGenerator generator = new JsonFactory(jsonMapping).createGenerator(out, JsonEncoding.UTF8);
            jsonMapping.writeObject(generator, conf, CDPConfig.class);
            // Closing the generator flushes its buffered output into the byte stream; before that,
            // the bytes in out can be incomplete.
            generator.close();
        } catch (IOException e) {
            // An IOException is only logged, and execution continues, so whatever bytes reached
            // the buffer, possibly none, are still stored below.
            log.error("Couldn't create CDP3 secrets!", e); // continue
        }
        // The service instance is created per call and receives the connector name, the
        // institution uid string and the raw JSON bytes.
        LifeClientPluginServiceImpl impl = new LifeClientPluginServiceImpl();
        impl.storePssSecretsForConnector("cdp-connector", vxInstitutionUid, out.toByteArray());
    }

    /**
     * Returns the health message on success with a payload. Every other outcome throws
     * LOST_CONNECTION without a cause, unlike the CDP_CLOUD_BRIDGE_ERROR used by the other
     * operations.
     */
    private String getHealthCheck(UUID institutionUid) throws ClientException {
        CDPResponse<GetHealthCheckResponse> healthCheck = OfficeModel.getInstance(institutionUid).getCDPBridge().getHealthCheck(institutionUid);
        if (healthCheck.isSucceeded() && healthCheck.getPayload() != null) {
            return healthCheck.getPayload().getMessage();
        }

        throw new ClientException(LOST_CONNECTION);
    }

}
