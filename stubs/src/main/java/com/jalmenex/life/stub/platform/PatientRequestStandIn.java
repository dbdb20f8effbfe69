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
import com.jalmenex.life.pki.dto.Participant;
import com.minetro.vitax.crypto.CryptoEngine;

import java.nio.charset.StandardCharsets;
import java.security.interfaces.ECPublicKey;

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
    public Appointment requestAppointment(String practiceId, Appointment appointment) {
        practice(practiceId);
        if (appointment.getDate() == null || appointment.getTime() == null || appointment.getCalendarExId() == null) {
            throw new BadArgumentException("An appointment request needs a calendarExId, a date and a time");
        }
        appointment.setTimeOffset(appointment.getTime().getHourOfDay() * 60 + appointment.getTime().getMinuteOfHour());
        return appointments.request(practiceId, appointment);
    }

    @Override
    public AppointmentWish wishAppointment(String practiceId, AppointmentWish wish) {
        practice(practiceId);
        return appointments.wish(practiceId, wish);
    }

    @Override
    public PrescriptionRequest requestPrescription(String practiceId, PrescriptionRequest request) {
        practice(practiceId);
        if (request.getCode() == null) {
            throw new BadArgumentException("A prescription request needs the drug (code)");
        }
        return prescriptions.request(practiceId, request);
    }

    /** The message is encrypted as the patient's app does: its key wrapped for the practice's public key only. */
    @Override
    public String sendConsultation(String practiceId, String patientId, String subject, String body) {
        Participant practice = practice(practiceId).participant;
        if (patientId == null || subject == null || body == null) {
            throw new BadArgumentException("A consultation message needs a patient id, a subject and a body");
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
