package com.jalmenex.life.stub.platform;

import com.jalmenex.life.common.exceptions.ElementNotFoundException;
import com.jalmenex.life.pki.dto.Participant;
import com.jalmenex.life.practice.dto.PracticeGroupConfig;
import com.jalmenex.life.shared.cdm.GenericOrganization;
import com.jalmenex.life.shared.cdm.Hcp;
import com.jalmenex.life.shared.cdm.Patient;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in of the platform's participant data: public keys (Pki ParticipantService), master data
 * of registered participants (ParticipantLookupService), the encrypted participant secrets
 * (ParticipantSecretService), a practice's patients by id (PracticePatientService) and practice groups (PracticeGroupService; none are formed here).
 */
class ParticipantStandIn {

    private final PlatformData data;
    /** Encrypted secrets by holder, type and participant. */
    private final Map<String, byte[]> secrets = new ConcurrentHashMap<>();

    ParticipantStandIn(PlatformData data) {
        this.data = data;
    }

    public Participant getParticipant(String participantId) {
        return account(participantId).participant;
    }

    public Patient getPatient(String participantId) {
        Object masterData = account(participantId).masterData;
        return masterData instanceof Patient ? (Patient) masterData : null;
    }

    /** PracticePatientService: the patients among the ids that the logged-in practice registered; others are left out. */
    public Collection<Patient> getPatientsByIdList(List<String> patientIds) {
        String practiceId = PlatformStandIn.call().requireSession().practiceId();
        List<Patient> patients = new ArrayList<>();
        for (String patientId : patientIds) {
            PlatformData.Account account = data.findAccount(patientId);
            if (account != null && practiceId.equals(account.practiceId) && account.masterData instanceof Patient) {
                patients.add((Patient) account.masterData);
            }
        }
        return patients;
    }

    public Hcp getHcp(String participantId) {
        Object masterData = account(participantId).masterData;
        return masterData instanceof Hcp ? (Hcp) masterData : null;
    }

    public GenericOrganization getInstitution(String participantId) {
        Object masterData = account(participantId).masterData;
        return masterData instanceof GenericOrganization ? (GenericOrganization) masterData : null;
    }

    /** Stored for the recipient if one is given, else for the logged-in participant itself. */
    public void storeSecret(String type, String participantId, String recipientId, byte[] encryptedSecret) {
        String holder = recipientId != null ? recipientId : PlatformStandIn.call().requireSession().participantId();
        secrets.put(key(holder, type, participantId), encryptedSecret);
    }

    public byte[] findSecret(String type, String participantId) {
        return secrets.get(key(PlatformStandIn.call().requireSession().participantId(), type, participantId));
    }

    public PracticeGroupConfig findByParticipantId(String participantId) {
        return null;
    }

    private PlatformData.Account account(String participantId) {
        PlatformData.Account account = data.findAccount(participantId);
        if (account == null) {
            throw new ElementNotFoundException("No participant " + participantId);
        }
        return account;
    }

    private static String key(String holder, String type, String participantId) {
        return holder + "/" + type + "/" + participantId;
    }
}
