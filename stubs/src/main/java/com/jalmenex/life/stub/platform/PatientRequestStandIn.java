/*
 * Acts as a patient's app toward a practice: every method first looks the practice up in
 * PlatformData and fails with ElementNotFoundException if it is absent, then builds the patient's
 * object and hands it to the matching collaborator, returning the id it gets back. joinPractice
 * makes a root key pair and a credential key pair with the software crypto engine and derives a
 * key from the password with PBKDF2 and a random salt. It stores values derived from that key, and
 * the encrypted private keys, in a UN/PW credential, and SecurityStandIn then registers the
 * patient with the first eServices suite's base contract module. sendConsultation checks that the
 * patient id parses as a UUID and wraps the message key with ECIES for the practice's public key;
 * its key handler cannot decrypt.
 */
package com.jalmenex.life.stub.platform;

import com.jalmenex.life.client.data.appointment.Appointment;
import com.jalmenex.life.client.data.appointment.AppointmentWish;
import com.jalmenex.life.client.data.dialog.Message;
import com.jalmenex.life.client.data.prescription.PrescriptionRequest;
import com.jalmenex.life.client.util.KeyHandler;
import com.jalmenex.life.client.util.PayloadDecryptor;
import com.jalmenex.life.common.dto.AbstractEncrypted;
import com.jalmenex.life.common.exceptions.BadArgumentException;
import com.jalmenex.life.common.exceptions.ElementNotFoundException;
import com.jalmenex.life.dialog.dto.MessageEncrypted;
import com.jalmenex.life.mdm.core.CodedEntry;
import com.jalmenex.life.pki.dto.Credential;
import com.jalmenex.life.pki.dto.Participant;
import com.jalmenex.life.security.exceptions.ClaimExistsException;
import com.jalmenex.life.shared.cdm.Patient;
import com.jalmenex.life.shared.cdm.Person;
import com.minetro.vitax.crypto.CryptoEngine;
import com.minetro.vitax.inventory.dto.enumeration.ParticipantType;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyPair;
import java.security.interfaces.ECPublicKey;
import java.util.List;
import java.util.UUID;

import org.joda.time.LocalDate;
import org.joda.time.LocalTime;

/**
 * Stand-in for the patients' side of the eServices, which can't be had here (see {@link PatientRequests}):
 * registers a patient's account with a practice and joins it in the practice's eServices, and puts a
 * patient's appointment request or wish, prescription request or consultation message for a
 * registered practice into the appointment, prescription and dialog stand-ins, where the practice
 * lists and answers them.
 */
class PatientRequestStandIn implements PatientRequests {

    private static final String CURVE = "brainpoolP256r1";
    private static final int PASSWORD_ITERATIONS = 200000;
    /** The platform's service of the eServices network. */
    private static final String ESERVICES = "LIFEESERVICES";

    private final PlatformData data;
    private final SecurityStandIn security;
    private final AppointmentStandIn appointments;
    private final PrescriptionStandIn prescriptions;
    private final DialogStandIn dialog;

    PatientRequestStandIn(PlatformData data, SecurityStandIn security, AppointmentStandIn appointments, PrescriptionStandIn prescriptions, DialogStandIn dialog) {
        this.data = data;
        this.security = security;
        this.appointments = appointments;
        this.prescriptions = prescriptions;
        this.dialog = dialog;
    }

    private PlatformData.Account practice(String practiceId) {
        PlatformData.Account account = data.findAccount(practiceId);
        if (account == null) {
            throw new ElementNotFoundException("No practice " + practiceId);
        }
        return account;
    }

    /**
     * The app makes the patient's root key and a login credential for the login name and password,
     * as the SDK's registration does (the password derives the credential's keys, the credential's key
     * opens the root key); the account is enrolled in the practice's eServices.
     */
    @Override
    public String joinPractice(String practiceId, String givenName, String familyName, String birthday, String username, String password) throws ClaimExistsException {
        practice(practiceId);
        if (givenName == null || familyName == null || birthday == null || username == null || password == null) {
            throw new BadArgumentException("Joining a practice needs the name, the birthday, a login name and a password");
        }
        Person person = new Person();
        person.setGivenName(givenName);
        person.setFamilyName(familyName);
        person.setDateOfBirth(LocalDate.parse(birthday));
        Participant participant = new Participant();
        Credential credential = new Credential();
        try {
            CryptoEngine crypt = CryptoEngine.getSoftwareCrypt();
            KeyPair rootKey = crypt.generateECKeyPair(crypt.createECParameters(CURVE));
            KeyPair credentialKey = crypt.generateECKeyPair(crypt.createECParameters(CURVE));
            byte[] salt = crypt.random(32);
            byte[] intermediateKey = crypt.pbkdf2(password.toCharArray(), salt, PASSWORD_ITERATIONS, 32);
            participant.setPublicKey(rootKey.getPublic().getEncoded());
            participant.setPublicKeyFormat(rootKey.getPublic().getFormat());
            participant.setPublicKeyParameters(CURVE);
            credential.setClaim(username);
            credential.setClaimType("UN/PW");
            credential.setSalt(salt);
            credential.setIterations(PASSWORD_ITERATIONS);
            credential.setAuthenticationKey(crypt.hmac256(intermediateKey, salt, CryptoEngine.parseHex("00000001")));
            credential.setKeyDerivation(crypt.aesEncrypt(crypt.hmac256(intermediateKey, salt, CryptoEngine.parseHex("00000002")), credentialKey.getPrivate().getEncoded()));
            credential.setPublicKey(credentialKey.getPublic().getEncoded());
            credential.setPublicKeyFormat(credentialKey.getPublic().getFormat());
            credential.setPublicKeyParameters(CURVE);
            credential.setIntermediatePrivateKey(crypt.eciesEncrypt((ECPublicKey) credentialKey.getPublic(), rootKey.getPrivate().getEncoded()));
            credential.setIntermediatePrivateKeyFormat(rootKey.getPrivate().getFormat());
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
        String module = ContractStandIn.suites(ESERVICES, ParticipantType.PATIENT, null, null).get(0).getBaseContractModule().getIdentifier();
        return security.registerPatient(practiceId, person, participant, List.of(credential), ESERVICES, List.of(module)).participant.getId();
    }

    @Override
    public String requestAppointment(String practiceId, String calendarExId, String date, String time, String givenName, String familyName) {
        practice(practiceId);
        if (calendarExId == null || date == null || time == null) {
            throw new BadArgumentException("An appointment request needs a calendarExId, a date and a time");
        }
        Appointment appointment = new Appointment();
        appointment.setCalendarExId(calendarExId);
        appointment.setDate(LocalDate.parse(date));
        appointment.setTime(LocalTime.parse(time));
        appointment.setTimeOffset(appointment.getTime().getHourOfDay() * 60 + appointment.getTime().getMinuteOfHour());
        appointment.setPatient(patient(givenName, familyName));
        return appointments.request(practiceId, appointment).getId();
    }

    @Override
    public String wishAppointment(String practiceId, String reason, String givenName, String familyName) {
        practice(practiceId);
        AppointmentWish wish = new AppointmentWish();
        wish.setAppointmentWishReason(reason);
        wish.setPatient(patient(givenName, familyName));
        return appointments.wish(practiceId, wish).getId();
    }

    @Override
    public String requestPrescription(String practiceId, String drugName, String pzn, String givenName, String familyName) {
        practice(practiceId);
        if (drugName == null) {
            throw new BadArgumentException("A prescription request needs the drug");
        }
        CodedEntry code = new CodedEntry();
        code.setDescription(drugName);
        code.setCode(pzn);
        code.setCatalogOid(pzn);
        PrescriptionRequest request = new PrescriptionRequest();
        request.setCode(code);
        request.setPatient(patient(givenName, familyName));
        return prescriptions.request(practiceId, request).getId();
    }

    private static Patient patient(String givenName, String familyName) {
        Person person = new Person();
        person.setGivenName(givenName);
        person.setFamilyName(familyName);
        Patient patient = new Patient();
        patient.setPersonalData(person);
        return patient;
    }

    /** The message is encrypted as the patient's app does: its key wrapped for the practice's public key only. */
    @Override
    public String sendConsultation(String practiceId, String patientId, String subject, String body) {
        Participant practice = practice(practiceId).participant;
        if (subject == null || body == null) {
            throw new BadArgumentException("A consultation message needs a subject and a body");
        }
        try {
            UUID.fromString(patientId);
        } catch (RuntimeException e) {
            throw new BadArgumentException("The patient id " + patientId + " is no participant id (UUID)");
        }
        Message message = new Message();
        message.setSender(patientId);
        message.setRecipient(practiceId);
        message.setSubject(subject);
        message.setBody(body);
        MessageEncrypted encrypted = new MessageEncrypted();
        new PayloadDecryptor().encryptPayload(practice, patientId.getBytes(StandardCharsets.UTF_8), message, encrypted, null, new KeyHandler<AbstractEncrypted>() {
            @Override
            public void encryptKey(AbstractEncrypted envelope, byte[] payloadKey, Participant recipient) throws java.security.GeneralSecurityException {
                CryptoEngine crypt = CryptoEngine.getSoftwareCrypt();
                ECPublicKey key = (ECPublicKey) crypt.createPublicKey("EC", CryptoEngine.createKeySpec(recipient.getPublicKey(), recipient.getPublicKeyFormat()));
                envelope.setParticipantKey(crypt.eciesEncrypt(key, payloadKey));
            }

            @Override
            public byte[] decryptKey(AbstractEncrypted envelope) {
                throw new UnsupportedOperationException();
            }
        });
        return dialog.store(encrypted);
    }
}
