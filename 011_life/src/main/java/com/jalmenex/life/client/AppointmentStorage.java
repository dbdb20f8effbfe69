/*
 * Stores one appointment of the logged-in institution and then refreshes its reminder
 * notifications. storeAppointmentWithReminders maps the appointment into an envelope through the
 * given PayloadDecryptor. When the patient has a cgm id, it resolves the patient as a platform
 * participant. It then encrypts the payload for that participant and the shell's institution keys
 * and sends the envelope to the backend's appointment service. Only after that call returns does
 * it replace the notifications of the old reminders.
 */
package com.jalmenex.life.client;

import com.jalmenex.life.appointment.dto.AppointmentEncrypted;
import com.jalmenex.life.client.data.appointment.Appointment;
import com.jalmenex.life.client.data.appointment.Reminder;
import com.jalmenex.life.client.util.InstitutionKeyHandler;
import com.jalmenex.life.client.util.PayloadDecryptor;
import com.jalmenex.life.pki.dto.Participant;

import java.util.Collection;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Stores appointments of the logged-in institution: encrypted for the institution and the
 * patient, then their reminders are turned into notifications.
 */
public class AppointmentStorage {

    private static final Logger LOG = LoggerFactory.getLogger(AppointmentStorage.class);
    private static final String DSS_PROJECT_ID = "AIS.eServices";

    private final Shell shell;

    public AppointmentStorage(@Nonnull Shell shell) {
        this.shell = shell;
    }

    /**
     * Encrypts and stores the appointment, and replaces the notifications of the old reminders by
     * those of the appointment's reminders.
     *
     * @return the stored envelope
     */
    @Nonnull
    public AppointmentEncrypted storeAppointmentWithReminders(@Nonnull Appointment appointment, @Nullable Collection<Reminder> oldReminders,
                                                              @Nonnull PayloadDecryptor payloadDecryptor, @Nullable Object appointmentDetector) {
        AppointmentEncrypted envelope = new AppointmentEncrypted();
        payloadDecryptor.mapDcoToDto(appointment, envelope);
        // Stays null when the patient has no cgm id or the participant lookup throws.
        // encryptPayload then gets no patient participant, which the warning below reports as
        // institution-only encryption.
        Participant patient = null;
        if (appointment.getPatient() != null && appointment.getPatient().getCgmId() != null) {
            try {
                patient = shell.getParticipantService().getParticipant(appointment.getPatient().getCgmId());
            } catch (RuntimeException e) {
                LOG.warn("Participant {} not found, appointment is encrypted for the institution only", appointment.getPatient().getCgmId(), e);
            }
        }
        // getPseudonym throws NotLoggedInException when the login has no symmetric root
        // credential, so nothing has been sent to the backend at that point.
        payloadDecryptor.encryptPayload(patient, shell.getPseudonym(DSS_PROJECT_ID), appointment, envelope, appointmentDetector, new InstitutionKeyHandler(shell));
        AppointmentEncrypted stored = shell.getBackendProxyFactory()
            .createProxy("Appointment", com.jalmenex.life.appointment.api.AppointmentService.class)
            .updateAppointment(envelope);
        // Runs only after the backend accepted the envelope, so a failed update leaves the
        // notifications as they were. The caller gets the backend's envelope, not the locally
        // built one.
        shell.getAppointmentNotificationService().updateNotifications(appointment, oldReminders);
        return stored;
    }
}
