/*
 * Declares the calls the plugin offers toward the connector side. Each call takes one request
 * object and returns a CDPResponse wrapping the matching response type. The life-package calls
 * cover onboarding, practice, physician, calendar, booking configuration and patient data. The
 * time-package calls read appointments and rooms, set a wait state and run a health check. Only
 * synchronizeRemotePatients takes a second argument, the Mode, and only getHealthCheck takes a
 * bare UUID instead of a request object.
 */
package com.minetro.vitax.client.cdpplugin;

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

import java.util.UUID;

public interface CDPBridge {

    /**
     * Chooses how synchronizeRemotePatients runs; the test tool maps its Sync radio button to SYNC
     * and its Onboarding button to ONBOARDING, with SYNC preselected.
     */
    public enum Mode {
        ONBOARDING, SYNC
    }

    CDPResponse<SynchronizeEsCalendarResponse> synchronizeEsCalendar(SynchronizeEsCalendarRequest request);

    CDPResponse<SynchronizeEsBookingConfigurationResponse> synchronizeEsBookingConfiguration(SynchronizeEsBookingConfigurationRequest request);

    /**
     * Although marked deprecated, it is still listed in the test tool, which reaches it through
     * reflection.
     */
    @Deprecated
    CDPResponse<CreateEsTimeLockSequencesResponse> createEsTimeLockSequences(CreateEsTimeLockSequencesRequest request);

    CDPResponse<JoinNetworkInstitutionResponse> joinNetworkInstitution(JoinNetworkInstitutionRequest request);

    CDPResponse<FinishOnboardingResponse> finishOnboarding(FinishOnboardingRequest request);

    /**
     * Callers must supply a Mode here; the test tool builds one only for methods with more than
     * one parameter, and in its list that is this method alone.
     */
    CDPResponse<SynchronizeRemotePatientsResponse> synchronizeRemotePatients(SynchronizeRemotePatientsRequest request, Mode mode);

    CDPResponse<UpdatePracticeResponse> updatePractice(UpdatePracticeRequest request);

    CDPResponse<UpdateRemotePatientsResponse> updateRemotePatients(UpdateRemotePatientsRequest request);

    CDPResponse<FindChangedRemotePatientsResponse> findChangedRemotePatients(FindChangedRemotePatientsRequest request);

    CDPResponse<UpdatePhysiciansResponse> updatePhysicians(UpdatePhysiciansRequest request);

    CDPResponse<GetPhysiciansResponse> getPhysicians(GetPhysiciansRequest request);

    CDPResponse<GetAppointmentsResponse> getAppointments(GetAppointmentsRequest request);

    /**
     * Yields the same response type as getAppointments, so both results can be handled by one code
     * path; only the request type differs.
     */
    CDPResponse<GetAppointmentsResponse> getAppointmentsForPatients(GetAppointmentsForPatientsRequest request);

    CDPResponse<SetWaitstateForAppointmentResponse> setWaitstateForAppointment(SetWaitstateForAppointmentRequest request);

    CDPResponse<GetRoomsResponse> getRooms(GetRoomsRequest request);

    /**
     * The only call whose argument is a UUID rather than a request DTO; the test tool does not
     * list it, so it cannot be tried from there.
     */
    CDPResponse<GetHealthCheckResponse> getHealthCheck(UUID alivePingId);


}
