package com.jalmenex.life.participant.api;

import com.jalmenex.life.shared.cdm.Patient;

import java.util.Collection;
import java.util.List;

/**
 * Remote PracticePatientService of the platform, reached through BackendProxyFactory.createProxy.
 */
public interface PracticePatientService {

    /** Asks the patient to grant the institution write access to the health record. */
    void requestWriteAccess(String patientId, String institutionId);

    Collection<Patient> getPatientsByIdList(List<String> patientIds);

    /** Sends the email that asks the patient with the address to confirm the registration, again; contextId names the client the link starts. */
    void resendConfirmationEmail(String email, String contextId);
}
