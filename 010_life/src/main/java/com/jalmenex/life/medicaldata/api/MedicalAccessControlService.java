package com.jalmenex.life.medicaldata.api;

import java.util.Map;
import java.util.Collection;
import org.joda.time.DateTime;
/**
 * Remote MedicalAccessControlService of the platform, reached through BackendProxyFactory.createProxy.
 */
public interface MedicalAccessControlService {

    /** For each of the patients whether the logged-in participant may add data to its record. */
    Map<String, Boolean> insertAllowed(Collection<String> patientIds);

    /** Grants the participant access to the current patient's data from one date until another. */
    void grantAccess(String participantId, DateTime from, DateTime until, boolean read, boolean insert, boolean update);

    /** The PDF of the patient's invoice consent, or null if there is none. */
    byte[] getConsentPdf(String patientId);
}
