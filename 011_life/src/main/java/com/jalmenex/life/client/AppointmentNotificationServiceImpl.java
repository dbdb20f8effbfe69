/*
 * Keeps the messaging backend's notifications in step with an appointment's reminders.
 * updateNotifications turns each usable reminder into a Notification through
 * calculateNotifications, which gets its template values from getTemplateFillers. It then sends
 * the new notifications and the ids of the replaced ones to the Messaging service in a single
 * call. deleteNotifications only removes notifications by id. The two reminder-update methods load
 * the appointment, swap in the new reminders and pass the old and new reminders to appointment
 * storage. The practice-group variant first checks the caller's user type and identity and may
 * hand the call to the parent practice's shell.
 */
package com.jalmenex.life.client;

import static com.jalmenex.life.appointment.dto.AppointmentStatus.ACCEPTED;
import static com.jalmenex.life.appointment.dto.AppointmentStatus.AUTO_ACCEPTED;
import static com.jalmenex.life.appointment.dto.AppointmentStatus.REMOTE_ACCEPTED;
import static com.jalmenex.life.appointment.dto.AppointmentStatus.REMOTE_ADJUSTED;
import static com.jalmenex.life.client.data.appointment.AppointmentURL.AD_HOC_APPOINTMENT_DISPLAY;
import static com.jalmenex.life.client.util.StringUtils.isNotBlank;
import static com.jalmenex.life.communication.dto.MessagingTemplateVariable.AD_HOC_APPOINTMENT_LINK;
import static com.jalmenex.life.communication.dto.MessagingTemplateVariable.DATE_TIME;
import static com.jalmenex.life.communication.dto.MessagingTemplateVariable.LOCUM_DOCTOR_NAME;
import static com.jalmenex.life.communication.dto.MessagingTemplateVariable.PATIENT_NAME;
import static com.jalmenex.life.communication.dto.MessagingTemplateVariable.PHYSICIAN_NAME;
import static com.jalmenex.life.communication.dto.MessagingTemplateVariable.POOLED_APPOINTMENT;
import static com.jalmenex.life.communication.dto.MessagingTemplateVariable.RECEIVER_FIRST_NAME;
import static com.jalmenex.life.communication.dto.MessagingTemplateVariable.RECEIVER_GREETING;
import static com.jalmenex.life.communication.dto.MessagingTemplateVariable.RECEIVER_LAST_NAME;
import static com.jalmenex.life.communication.dto.MessagingTemplateVariable.RECEIVER_SALUTATION;
import static java.lang.Boolean.TRUE;

import com.jalmenex.life.appointment.AppointmentNotificationUtils;
import com.jalmenex.life.appointment.AppointmentUtils;
import com.jalmenex.life.catalogs.api.CatalogService;
import com.jalmenex.life.catalogs.dto.Gender;
import com.jalmenex.life.client.data.appointment.Appointment;
import com.jalmenex.life.client.data.appointment.Reminder;
import com.jalmenex.life.client.util.CollectionUtils;
import com.jalmenex.life.client.util.MailPreparer;
import com.jalmenex.life.client.util.NotificationUtil;
import com.jalmenex.life.client.util.PayloadDecryptor;
import com.jalmenex.life.client.util.StringUtils;
import com.jalmenex.life.client.util.legacy.detectors.AppointmentLegacyDetector;
import com.jalmenex.life.common.dto.UserType;
import com.jalmenex.life.common.exceptions.BadArgumentException;
import com.jalmenex.life.common.exceptions.NotAuthorizedException;
import com.jalmenex.life.communication.dto.MessagingTemplateUseCase;
import com.jalmenex.life.core.validation.LifePreconditions;
import com.jalmenex.life.messaging.api.NotificationService;
import com.jalmenex.life.messaging.dto.FillerDateTime;
import com.jalmenex.life.messaging.dto.FillerEntry;
import com.jalmenex.life.messaging.dto.FillerString;
import com.jalmenex.life.messaging.dto.Notification;
import com.jalmenex.life.messaging.dto.NotificationChannel;
import com.jalmenex.life.messaging.dto.NotificationTemplateType;
import com.jalmenex.life.practice.PracticeGroupShellUtil;
import com.jalmenex.life.shared.cdm.Patient;
import com.jalmenex.life.shared.cdm.Person;
import com.jalmenex.life.shared.cdm.Telecom;
import com.minetro.vitax.crypto.CryptoEngine;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import org.joda.time.DateTime;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AppointmentNotificationServiceImpl implements AppointmentNotificationService {

    private static final Logger LOG = LoggerFactory.getLogger(AppointmentNotificationServiceImpl.class);

    /**
     * Built once with a Catalogs proxy and handed to appointment storage on every reminder update.
     */
    private final AppointmentLegacyDetector appointmentDetector;

    private final PayloadDecryptor payloadDecryptor;

    private final Shell shell;
    private final MailPreparer mailPreparer;

    /**
     * Creates the Catalogs proxy at construction, so the shell's backend proxy factory must
     * already be usable here.
     */
    public AppointmentNotificationServiceImpl(Shell shell) {
        this.shell = shell;
        this.appointmentDetector = new AppointmentLegacyDetector(
                shell.getBackendProxyFactory().createProxy("Catalogs", CatalogService.class));
        this.payloadDecryptor = new PayloadDecryptor();
        mailPreparer = new MailPreparer(shell);
    }

    @Override
    public void deleteNotifications(@Nullable Collection<Reminder> reminders) {
        // Reminders that yield no notification ids cause no backend call; the Messaging call gets
        // only removal ids, with null for the new notifications and for the third argument.
        final Collection<String> notificationIds = AppointmentNotificationUtils
                .extractNotificationIds(reminders);
        if (CollectionUtils.isNotEmpty(notificationIds)) {
            shell.getBackendProxyFactory().createProxy("Messaging", NotificationService.class).replaceNotifications(null,
                    notificationIds, null);
        }

    }

    @Override
    public String getServiceName() {
        return "LegacyAppointmentNotificationService";
    }

    @Nonnull
    @Override
    public Collection<Notification> updateNotifications(@Nonnull Appointment appointment,
            @Nullable Collection<Reminder> oldReminders) {
        LifePreconditions.checkNotNull(appointment, "appointment cannot be null");
        String institutionId = appointment.getInstitutionId();
        // Only an explicit false opts out; a null consent is treated like consent. The old
        // notifications are removed through the shell's notification service, and the appointment
        // object is left with an empty reminder list.
        if (Boolean.FALSE.equals(appointment.getConsentToBeContacted())) {
            appointment.setReminders(new ArrayList<>());
            shell.getAppointmentNotificationService().deleteNotifications(oldReminders);
            return Collections.emptyList();
        }
        List<Reminder> reminders = null;
        // The reminders are copied so that later processing never touches the appointment's own
        // list; reminders stays null when the appointment has none.
        if (CollectionUtils.isNotEmpty(appointment.getReminders())) {
            reminders = new ArrayList<>(appointment.getReminders());
        }
        // Old ids are collected whatever the status, so an appointment that leaves the accepted
        // states still has its earlier notifications removed by the call below.
        Collection<String> oldNotificationIds = AppointmentNotificationUtils.extractNotificationIds(oldReminders);

        List<Notification> notifications = null;

        // Only the four accepted statuses produce notifications. For example, a cancelled
        // appointment with two old reminder ids yields a null notification list but two old ids,
        // so the backend call still removes both.
        if (CollectionUtils.isNotEmpty(reminders)
                && (appointment.getStatus() == ACCEPTED || appointment.getStatus() == AUTO_ACCEPTED
                || appointment.getStatus() == REMOTE_ACCEPTED || appointment.getStatus() == REMOTE_ADJUSTED)) {
            // An appointment without an institution id counts as created by the user and gets the
            // self-created reminder template.
            final MessagingTemplateUseCase MTU = institutionId == null
                    ? MessagingTemplateUseCase.APPOINTMENT_REMINDER_SELF_CREATED
                    : MessagingTemplateUseCase.APPOINTMENT_REMINDER;
            notifications = calculateNotifications(reminders, appointment, MTU);
        }

        // No backend call is made when there is nothing to add and nothing to remove.
        if (CollectionUtils.isNotEmpty(notifications) || CollectionUtils.isNotEmpty(oldNotificationIds)) {
            return shell.getBackendProxyFactory().createProxy("Messaging", NotificationService.class)
                    .updateNotifications(notifications, oldNotificationIds, null);
        }
        return Collections.emptyList();
    }

    @Nonnull
    public Collection<Reminder> updateReminders(@Nonnull final String appointmentId,
            @Nullable final Collection<Reminder> reminders) {
        LifePreconditions.checkNotNull(appointmentId, "Appointment ID cannot be null or empty.");
        if (PracticeGroupShellUtil.isPracticeGroupMember(shell)) {
            LOG.warn(
                    "This API function is not intended for use by practice groups and using it in this context may lead to errors. Use instead: AppointmentNotificationService#updateRemindersForPracticeGroup().");
        }
        return updateAppointmentReminders(appointmentId, reminders);
    }

    @Nonnull
    @Override
    public Collection<Reminder> updateRemindersForPracticeGroup(@Nonnull final String appointmentId,
            @Nonnull final String practiceCgmId, @Nullable final Collection<Reminder> reminders) {
        // Only practices may call this; the user-type and argument checks throw before any
        // appointment is loaded.
        LifePreconditions.checkUserType(shell.getLoginState().getUserType(), UserType.PRACTICE,
                "This method should only be called by a practice.");
        LifePreconditions.checkNotNull(appointmentId, "Appointment ID cannot be null or empty.");
        LifePreconditions.checkNotNullOrEmpty(practiceCgmId, "Practice cgmID cannot be null or empty.");

        // A child practice acting on its parent's appointment hands the whole call to the parent's
        // shell, where the same checks run against the parent's login state. For example, child
        // "C" passing parent id "P" is delegated, while passing "C" falls through to the identity
        // check below.
        if (PracticeGroupShellUtil.isPracticeGroupChild(shell)) {
            final String parentCgmId = shell.getLoginState().getPracticeGroupParentCgmId();
            final boolean isParentAppointment = parentCgmId.equals(practiceCgmId);
            if (isParentAppointment) {
                return shell.getPracticeGroupParentShell().getAppointmentNotificationService()
                        .updateRemindersForPracticeGroup(appointmentId, practiceCgmId, reminders);
            }
        }

        final String currentParticipantId = shell.getLoginState().getParticipantId();
        // Outside that delegation, the practice may only update reminders for its own participant
        // id, so a child passing a sibling's id is rejected.
        if (!practiceCgmId.equals(currentParticipantId)) {
            throw new NotAuthorizedException(
                    String.format("Practice %s is not allowed to update reminders for %s.", currentParticipantId,
                            practiceCgmId));
        }

        return updateAppointmentReminders(appointmentId, reminders);
    }

    /**
     * Builds one notification per reminder that has a channel and a reachable recipient; skipped
     * reminders simply produce no entry, so the result can be shorter than the input.
     */
    private List<Notification> calculateNotifications(@Nonnull List<Reminder> reminders,
            @Nonnull Appointment appointment, @Nonnull MessagingTemplateUseCase useCase) {

        // Fails before any reminder is processed, because every notification time is derived from
        // the appointment's date and time.
        if (appointment.getDate() == null || appointment.getTime() == null) {
            throw new BadArgumentException("Appointment 'date' and/or 'time' isn't set.");
        }

        // The locale used both for the notification and for the gender catalog lookup prefers the
        // appointment's origin language.
        String locale = isNotBlank(appointment.getOriginLanguage()) ? appointment.getOriginLanguage() : shell.getLocale();

        List<Notification> notifications = new ArrayList<>();

        for (Reminder reminder : reminders) {
            String channel = reminder.getChannel();
            if (channel == null) {
                continue;
            }

            DateTime notificationTime = NotificationUtil.calculateNotificationTime(appointment.getDate(),
                    appointment.getTime(), reminder.getUnit(), reminder.getValue());

            Notification notification = new Notification();
            // Reusing the reminder's notification id lets the backend match this notification to
            // an existing one; the id may be null for a new reminder.
            notification.setId(reminder.getNotificationId());

            // The video template replaces the standard one only for e-mail on institution
            // appointments. For example, a video appointment gets VIDEO_APPOINTMENT_REMINDER for
            // channel "email", while its SMS reminder, or any self-created appointment, keeps the
            // use case's own template.
            if (Boolean.TRUE.equals(appointment.getVideoAppointment()) && "EMAIL".equalsIgnoreCase(channel)
                    && MessagingTemplateUseCase.APPOINTMENT_REMINDER.equals(useCase)) {
                notification.setTemplateId(MessagingTemplateUseCase.VIDEO_APPOINTMENT_REMINDER.name());
            } else {
                notification.setTemplateId(useCase.name());
            }

            notification.setChannel(channel);
            notification.setNotificationTime(notificationTime);

            Patient patient = appointment.getPatient();
            Person person;
            // For a practice user the patient is notified. A patient with a cgmId is addressed by
            // recipient id, and one without a cgmId by a telecom address taken from the personal
            // data.
            if (shell.getLoginState().getUserType() == UserType.PRACTICE) {
                if (patient == null) {
                    continue;
                }
                person = patient.getPersonalData();
                if (person == null) {
                    continue;
                }
                if (patient.getCgmId() == null) {
                    if (patient.getPersonalData() == null || patient.getPersonalData().getTelecoms() == null) {
                        continue;
                    }
                    boolean exit = false;
                    // The first telecom that fits the channel supplies the address: "EMAIL"
                    // telecoms for the e-mail channel and "PHONE_MOBILE" for SMS. If there is no
                    // match or the matched data is empty, this reminder is dropped.
                    for (Telecom telecom : patient.getPersonalData().getTelecoms()) {
                        if ((NotificationChannel.EMAIL.getCode().equalsIgnoreCase(channel) && "EMAIL"
                                .equals(telecom.getType().getCode())) || (
                                NotificationChannel.SMS.getCode().equalsIgnoreCase(channel) && "PHONE_MOBILE"
                                        .equals(telecom.getType().getCode()))) {
                            notification.setAddress(telecom.getTelecomData());
                            exit = true;
                            break;
                        }
                    }
                    if (!exit || StringUtils.isEmpty(notification.getAddress())) {
                        continue;
                    }
                } else {
                    notification.setRecipient(patient.getCgmId());
                }
            } else {
                // For other users the recipient is the patient's cgmId, or the logged-in
                // participant when there is no patient. The greeting is built from the logged-in
                // user's own personal data.
                notification
                        .setRecipient(patient != null ? patient.getCgmId() : shell.getLoginState().getParticipantId());
                person = shell.getLoginState().getPersonalData();
            }
            notification.setLocale(locale);
            notification.setInstitutionId(appointment.getInstitutionId());
            final String appId = AppointmentUtils.getAppId(appointment, shell);
            notification.setAppId(appId);

            notification.setTemplateType(NotificationTemplateType.velocity);

            // A person without a gender is looked up as "UNKNOWN"; the catalog is queried once per
            // reminder.
            String genderCode = person.getGender() != null ? person.getGender().getCode() : "UNKNOWN";
            Gender catalogEntry = shell.getBackendProxyFactory().createProxy("Catalogs", CatalogService.class)
                    .findByCodeAndLocale("Gender_id", genderCode, locale);

            Map<String, FillerEntry> filler = getTemplateFillers(appointment, person, catalogEntry);

            notification.setTemplateFillers(filler);
            notifications.add(notification);
        }
        return notifications;
    }

    /**
     * Greeting and salutation are added only when a gender catalog entry was found. The ad hoc
     * link is added only when the appointment has a token, and the pooled flag only when the
     * appointment is pooled.
     */
    Map<String, FillerEntry> getTemplateFillers(@Nonnull Appointment appointment, @Nonnull Person person,
            @Nullable Gender catalogEntry) {
        Map<String, FillerEntry> filler = new HashMap<>();
        if (catalogEntry != null) {
            filler.put(RECEIVER_GREETING.getValue(), new FillerString(catalogEntry.getGreeting()));
            filler.put(RECEIVER_SALUTATION.getValue(), new FillerString(catalogEntry.getSalutation()));
        }
        filler.put(RECEIVER_FIRST_NAME.getValue(), new FillerString(person.getGivenName()));
        filler.put(RECEIVER_LAST_NAME.getValue(), new FillerString(person.getFamilyName()));
        filler.put(PATIENT_NAME.getValue(), new FillerString(MailPreparer.getPatientNameFromAppointment(appointment)));
        filler.put(DATE_TIME.getValue(), new FillerDateTime(appointment.dateTime()));
        filler.put(PHYSICIAN_NAME.getValue(), new FillerString(appointment.getPhysician()));
        if (appointment.getAdHocToken() != null) {
            // Element 1 of the locale parts is passed to the link builder together with the token
            // in Base64 form.
            String[] localeParts = mailPreparer.getLocaleParts(appointment);
            String adHocToken = CryptoEngine.toBase64(appointment.getAdHocToken(), true);
            String adHocLink = mailPreparer
                    .getAppointmentsLink(shell, localeParts[1], adHocToken, AD_HOC_APPOINTMENT_DISPLAY, appointment);
            filler.put(AD_HOC_APPOINTMENT_LINK.getValue(), new FillerString(adHocLink));
        }
        if (appointment.getPooled() != null && appointment.getPooled()) {
            filler.put(POOLED_APPOINTMENT.getValue(), new FillerString(TRUE.toString()));
        }
        // The map returned by mapElViAccessCode replaces the local one, so the locum doctor entry
        // is put into that returned map.
        filler = mailPreparer.mapElViAccessCode(appointment, filler);

        if (StringUtils.isNotBlank(appointment.getLocumDoctorName())) {
            filler.put(LOCUM_DOCTOR_NAME.getValue(), new FillerString(appointment.getLocumDoctorName()));
        }

        return filler;
    }

    private boolean existReminderCreatedByPractice(@Nullable Appointment appointment) {
        boolean existReminderCreatedByPractice = false;
        if (appointment != null && !CollectionUtils.isEmpty(appointment.getReminders())) {
            for (Reminder reminder : appointment.getReminders()) {
                if (reminder != null) {
                    if (reminder.isCreatedByPractice()) {
                        existReminderCreatedByPractice = true;
                        break;
                    }
                }
            }
        }
        return existReminderCreatedByPractice;
    }

    /**
     * The old reminders are read before being replaced so that storage gets both sets. The method
     * returns what the appointment holds after storing, not the argument itself.
     */
    @Nonnull
    private Collection<Reminder> updateAppointmentReminders(@Nonnull final String appointmentId,
            @Nullable final Collection<Reminder> reminders) {
        final Appointment appointment = shell.getAppointmentService().getAppointment(appointmentId);
        final Collection<Reminder> oldReminders = appointment.getReminders();
        appointment.setReminders(reminders);
        shell.getAppointmentStorage()
                .storeAppointmentWithReminders(appointment, oldReminders, payloadDecryptor, appointmentDetector);
        return appointment.getReminders();
    }

}
