/*
 * Encrypts and decrypts appointments for the office's own institution and, when one is set up, for
 * a group practice. The constructor builds a decryptor and an institution key handler per shell,
 * and one legacy detector shared by both paths. Decryption picks the group practice pair when the
 * appointment's institution id matches the group practice id. Encryption picks it only when the
 * institution config marks the calendar as shared. Both paths hand the chosen decryptor, key
 * handler and detector to private helpers.
 */
package com.minetro.vitax.client;

import com.jalmenex.life.appointment.dto.AppointmentEncrypted;
import com.jalmenex.life.appointment.helper.BooleanHelper;
import com.jalmenex.life.client.Shell;
import com.jalmenex.life.client.data.appointment.Appointment;
import com.jalmenex.life.client.util.InstitutionKeyHandler;
import com.jalmenex.life.client.util.KeyHandler;
import com.jalmenex.life.client.util.PayloadDecryptor;
import com.jalmenex.life.client.util.legacy.LegacyAppointment;
import com.jalmenex.life.client.util.legacy.detectors.AppointmentLegacyDetector;
import com.jalmenex.life.common.dto.AbstractEncrypted;
import com.jalmenex.life.participant.dto.InstitutionConfig;
import com.jalmenex.life.participant.dto.InstitutionConfigOption;
import com.jalmenex.life.pki.dto.Participant;
import com.minetro.vitax.exceptions.runtime.BadConditionException;
import com.minetro.vitax.util.StringTools;

import java.util.UUID;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class EsAppointmentService {

    private static final Logger log = LoggerFactory.getLogger(EsAppointmentService.class);

    private final OfficeModel office;
    private final Shell shell;

    private final PayloadDecryptor payloadDecryptor;
    private final KeyHandler<AbstractEncrypted> keyHandler;
    /**
     * Built from the main shell's catalog service and used on both the own and the group practice
     * paths.
     */
    private final AppointmentLegacyDetector APPOINTMENT_DETECTOR;

    /*
     * GroupPractice
     */
    private Shell groupPracticeShell = null;
    /**
     * These fields stay null unless the constructor finds both a group practice uid and its shell.
     * groupPracticeId is set only in that case, so a non-empty id means the decryptor and key
     * handler beside it are set too.
     */
    private PayloadDecryptor groupPracticePayloadDecryptor = null;
    private KeyHandler<AbstractEncrypted> groupPracticeKeyHandler = null;
    private String groupPracticeId = null;

    public EsAppointmentService(final OfficeModel office) {
        this.office = office;
        shell = this.office.getPlatformShell();

        payloadDecryptor = new PayloadDecryptor();
        keyHandler = new InstitutionKeyHandler(shell);
        APPOINTMENT_DETECTOR = new AppointmentLegacyDetector(shell.getCatalogService());

        /*
         * GroupPractice
         */
        final UUID groupPracticeUid = this.office.getEServices().getPossibleGroupPracticeUid();
        // A uid without a shell leaves every group practice field null, and the service then works
        // for the own institution only.
        if (groupPracticeUid != null) {
            groupPracticeShell = this.office.getEServices().getGroupPracticePlatformShell();
            if (groupPracticeShell != null) {
                groupPracticeId = groupPracticeUid.toString();
                groupPracticePayloadDecryptor = new PayloadDecryptor();
                groupPracticeKeyHandler = new InstitutionKeyHandler(groupPracticeShell);
            }
        }
    }

    public Appointment decryptAppointment(final AppointmentEncrypted encAppointment) {
        /*
         * GroupPractice
         */
        if (!StringTools.isEmpty(groupPracticeId) && groupPracticeId.equalsIgnoreCase(encAppointment.getInstitutionId())) {
            if (log.isTraceEnabled()) {
                log.trace("decrypt appointment as groupPractice {}",groupPracticeId);
            }
            // The id comparison ignores case, so the UUID string matches an institution id written
            // in upper case.
            return decrypt(groupPracticePayloadDecryptor, groupPracticeKeyHandler, APPOINTMENT_DETECTOR, encAppointment);
        }
        // Any other institution id, including null, and an empty groupPracticeId fall back to the
        // own institution's key handler.
        return decrypt(payloadDecryptor, keyHandler, APPOINTMENT_DETECTOR, encAppointment);      
    }

    /**
     * A null result from decryptPayload becomes a BadConditionException naming the appointment's
     * exId, so this helper never returns null.
     */
    private Appointment decrypt(final PayloadDecryptor payloadDecryptor, final KeyHandler<AbstractEncrypted> keyHandler,
                                final AppointmentLegacyDetector appointmentLegacyDetector, final AppointmentEncrypted encAppointment) {

        final Appointment appointment = payloadDecryptor.decryptPayload(encAppointment, LegacyAppointment.class, Appointment.class,
                appointmentLegacyDetector, keyHandler);
        if (appointment == null) {
            throw new BadConditionException("decrypt appointment with exId " + encAppointment.getExId());
        }
        return appointment;
    }

    /**
     * encrypt appointment for type Appointment
     * 
     * @param appointment
     *            appointment to encrypt
     * @param template
     *            It's possible to define a template with a set of individual values which should remain untouched. Typical
     *            is the exId, so that the method will update an existing appointment. If template is null, the method
     *            create a new empty encrypted appointment.
     * @param groupPracticeInstitutionConfig
     * @return encrypted appointment
     */
    public AppointmentEncrypted encryptAppointment(final Appointment appointment, AppointmentEncrypted template, InstitutionConfig groupPracticeInstitutionConfig) {

        // A null template yields a fresh AppointmentEncrypted, so the call creates a new encrypted
        // appointment instead of updating one.
        if (template == null) {
            template = new AppointmentEncrypted();
        }
        /*
         * GroupPractice
         */
        if (!StringTools.isEmpty(groupPracticeId)) {
            // A config passed in is used as is; only a null one triggers the lookup of a config
            // with a shared calendar.
            if (groupPracticeInstitutionConfig == null) {
                groupPracticeInstitutionConfig = office.getEServices().findInstitutionConfigWithSharedCalendar();
            }
            if (groupPracticeInstitutionConfig != null) {
                final String sharedCalendar = groupPracticeInstitutionConfig.getProperties().get(InstitutionConfigOption.sharedCalendarConfig.name());
                // The sharedCalendarConfig property is read as a string and parsed by
                // BooleanHelper. When no config is found or the flag is not true, control falls
                // through to the own institution.
                if (BooleanHelper.valueOf(sharedCalendar)) {
                    if (log.isTraceEnabled()) {
                        log.trace("encrypt appointment as groupPractice {}",groupPracticeId);
                    }
                    return encrypt(groupPracticeId, groupPracticeShell, groupPracticePayloadDecryptor, groupPracticeKeyHandler, APPOINTMENT_DETECTOR, appointment, template);
                }
            }
        }

        // Own-institution path: the institution id is the office's platform uid as a string.
        return encrypt(office.getVxInstitutionUid().toString(), shell, payloadDecryptor, keyHandler, APPOINTMENT_DETECTOR, appointment, template);

    }

    private AppointmentEncrypted encrypt(final String institutionId, final Shell shell, final PayloadDecryptor payloadDecryptor, final KeyHandler<AbstractEncrypted> keyHandler,
            final AppointmentLegacyDetector appointmentLegacyDetector, final Appointment appointment, final AppointmentEncrypted template) {

        Participant participantDto = null;
        // The participant is looked up only when the patient has a non-empty id. A failed lookup
        // is logged, and encryption goes on with a null participant.
        if (appointment.getPatient() != null && !StringTools.isEmpty(appointment.getPatient().getCgmId())) {
            try {
                participantDto = shell.getParticipantService().getParticipant(appointment.getPatient().getCgmId());
            } catch (Exception exn) {
                log.error("Couldn't found participant with cgmUid {}", appointment.getPatient().getCgmId(), exn);
            }
        }

        // A pseudonym already on the template is reused, so updating an appointment keeps it; only
        // a template without one gets a new pseudonym from the shell.
        byte[] pseudo = template.getPseudo();
        if (pseudo == null) {
            pseudo = shell.getPseudonym("AIS.eServices");
        }

        // Sets the institution id on the caller's own appointment object before encryption, so the
        // caller sees the chosen institution afterwards.
        appointment.setInstitutionId(institutionId);

        payloadDecryptor.encryptPayload(participantDto, pseudo, appointment, template, appointmentLegacyDetector, keyHandler);

        // Returns the template instance itself after passing it to encryptPayload; no new object
        // is created here.
        return template;
    }

    public AppointmentLegacyDetector getAPPOINTMENT_DETECTOR() {
        return APPOINTMENT_DETECTOR;
    }

    public Shell getShell() {
        return shell;
    }
    
    public String getGroupPracticeId() {
        return groupPracticeId;
    }
}
