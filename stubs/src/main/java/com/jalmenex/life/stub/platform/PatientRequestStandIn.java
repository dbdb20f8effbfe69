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
import com.jalmenex.life.pki.dto.Participant;
import com.jalmenex.life.shared.cdm.Patient;
import com.jalmenex.life.shared.cdm.Person;
import com.minetro.vitax.crypto.CryptoEngine;

import java.nio.charset.StandardCharsets;
import java.security.interfaces.ECPublicKey;
import java.util.UUID;

import org.joda.time.LocalDate;
import org.joda.time.LocalTime;

/**
 * Stand-in for the patients' side of the eServices, which can't be had here (see {@link PatientRequests}):
 * puts a patient's appointment request or wish, prescription request or consultation message for a
 * registered practice into the appointment, prescription and dialog stand-ins, where the practice
 * lists and answers them.
 */
class PatientRequestStandIn implements PatientRequests {

    private final PlatformData data;
    private final AppointmentStandIn appointments;
    private final PrescriptionStandIn prescriptions;
    private final DialogStandIn dialog;

    PatientRequestStandIn(PlatformData data, AppointmentStandIn appointments, PrescriptionStandIn prescriptions, DialogStandIn dialog) {
        this.data = data;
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
