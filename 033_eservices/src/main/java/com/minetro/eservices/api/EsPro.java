/*
 * Declares, without any state, the practice-side eServices operations. They cover appointments
 * (keyed by appointment uid or by calendar and appointment external ids), patient identification,
 * reminders, messages and attachment downloads, institution and booking configuration, contract
 * features and online payment. The checked exceptions are ElementNotFoundException on single-item
 * lookups and status changes, and GeneralSecurityException on getAdminUrl only. EsProServiceTest
 * builds the EsProService implementation directly from a BusinessSessionInformation.
 */
package com.minetro.eservices.api;

import com.jalmenex.life.appointment.dto.AppointmentConfig;
import com.jalmenex.life.appointment.dto.AppointmentStatus;
import com.jalmenex.life.appointment.dto.AppointmentType;
import com.jalmenex.life.appointment.dto.Calendar;
import com.jalmenex.life.appointment.dto.Physician;
import com.jalmenex.life.authentication.CredentialData;
import com.jalmenex.life.client.Shell;
import com.jalmenex.life.client.data.AttachmentFile;
import com.jalmenex.life.client.data.appointment.Appointment;
import com.jalmenex.life.client.data.appointment.Reminder;
import com.jalmenex.life.client.data.dialog.Message;
import com.jalmenex.life.client.data.prescription.PrescriptionRequest;
import com.jalmenex.life.client.data.questionnaire.Questionnaire;
import com.jalmenex.life.contract.dto.ServiceStatus;
import com.jalmenex.life.onlinepayment.enums.PaymentStatus;
import com.jalmenex.life.participant.dto.InstitutionConfig;
import com.jalmenex.life.serviceinformation.dto.Customization;
import com.jalmenex.life.shared.cdm.Patient;
import com.jalmenex.life.teleconsultation.dto.ElViUserInformationState;
import com.minetro.eservices.contract.pro.IEsAppointmentDpo;
import com.minetro.eservices.contract.pro.IEsPatientProDpo;
import com.minetro.eservices.dao.dpo.admin.impl.EsInstitutionBookingConfigDpo;
import com.minetro.eservices.dao.entity.api.EsAppointmentStatus;
import com.minetro.eservices.information.contract.EsBookingConfigTSGBTG;
import com.minetro.vitax.exceptions.ElementNotFoundException;

import java.security.GeneralSecurityException;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import org.joda.time.LocalDate;
import org.joda.time.LocalTime;

/**
 * eServices of a logged-in practice: appointments, messages, patients, institution configuration
 * and contract features, as the client uses them. Implemented by EsProService.
 */
public interface EsPro {

    /**
     * Declares no checked exception, unlike findAppointment and getCalendar.
     */
    String getInstitutionForAppointment(String appointmentUid);

    /**
     * The only member declaring GeneralSecurityException; callers must catch or propagate it.
     */
    String getAdminUrl(String countryCode) throws GeneralSecurityException;

    /**
     * Count and list both take the same calendar external id.
     */
    int getPendingAppointmentCount(String calendarExId);

    List<Appointment> getPendingAppointments(String calendarExId);

    /**
     * Paired with undoPatientIdentifiedInclGroupPractice on the same cgUid; neither declares a
     * checked exception.
     */
    void setPatientIdentifiedInclGroupPractice(String cgUid);

    void undoPatientIdentifiedInclGroupPractice(String cgUid);

    /**
     * Unlike the set and undo pair, declares ElementNotFoundException, which callers must handle.
     */
    boolean isPatientIdentified(String cgUid) throws ElementNotFoundException;

    Collection<String> getIdentifiedPatients(List<String> patientIds);

    List<Patient> getAllMyPatients(boolean identified);

    /** One batch (number step) of the patients with the ids; an empty collection if the batch fails. */
    Collection<Patient> getPartialPatientsFromIdList(List<String> idList, int step);

    Set<String> findPatientsInInstitution(boolean identified);

    void updateSdkAppointments(List<Appointment> appointments);

    Calendar getCalendar(String calendarExId) throws ElementNotFoundException;

    void processSdkAppointmentCreation(@Nonnull List<Appointment> appointments, boolean notifyPatient, boolean forceKeepPatientData);

    boolean isRemindersAllowed();

    void storePseudonym(String patientUid, CredentialData login);

    boolean isPatientroom(String appId);

    /**
     * Takes a target EsAppointmentStatus and a skipNotification flag, in addition to the
     * keep-patient-data flag of the creation variant.
     */
    void processSdkAppointments(List<Appointment> appointments, EsAppointmentStatus status, boolean forceKeepPatientData, boolean skipNotification);

    /**
     * Takes three identifiers (appointment id, its external id, calendar external id) and declares
     * ElementNotFoundException.
     */
    Appointment findAppointment(String appointmentId, String appointmentExId, String calendarExId) throws ElementNotFoundException;

    void generateExtendedReminders(String institutionId, String appointmentUid, Collection<Reminder> newReminders);

    List<PrescriptionRequest> getPendingPrescriptions();

    List<Appointment> getScheduledAppointmentsIncGroupPractice(@Nonnull LocalDate from, @Nonnull LocalDate until, @Nullable String calendarExId, @Nullable List<AppointmentStatus> status);

    List<Appointment> findDuplicateAppointments(@Nonnull LocalDate date, @Nonnull String calendarExId, @Nonnull String exId, @Nullable List<AppointmentStatus> status);

    /**
     * In EsProServiceTest, an SMS reminder against an email one counts as changed, but EMAIL
     * against email does not.
     */
    boolean checkChangedPracticeReminders(Collection<Reminder> oldReminders, Collection<Reminder> newReminders);

    boolean mergePracticeAndPatientReminders(IEsPatientProDpo patient, Collection<Reminder> toAdjustReminders, Collection<Reminder> inputReminders);

    /**
     * Adjusts toAdjustReminders in place. In EsProServiceTest the patient's own reminder stays,
     * the old practice reminder goes, and the new email is appended. The new SMS is dropped for a
     * null mobile number, and the call returns true.
     */
    boolean mergePracticeReminders(String email, String mobil, Collection<Reminder> toAdjustReminders, Collection<Reminder> inputReminders);

    boolean isEServicePatient(IEsPatientProDpo patientProDpo);

    boolean toAdjustAndNotAccepted(Appointment appointment, boolean skipNotification);

    void checkStatusBeforeAdjustAppointment(Appointment appointment);

    /**
     * Turns an int offset into a LocalTime using the given calendar.
     */
    LocalTime fitToGrid(int offset, Calendar calendar);

    int getMyPendingMessagesCount();

    List<Message> getMessages(Date fromDate, Date untilDate);

    Message sendPossibleGroupPracticeMessage(UUID recipient, String subject, String body, String threadId, List<AttachmentFile> attachments, boolean sendEmailNotification);

    void markMessageAsRead(String uid, boolean isRead) throws ElementNotFoundException;

    List<Message> getMyReceivedMessagesIncGroupPractice(Date fromDate, Date untilDate, boolean includeReadMessages);

    /**
     * Four InstitutionConfig accessors come as get/find pairs, each with and without the shared
     * calendar.
     */
    InstitutionConfig getInstitutionConfigWithSharedCalendar();

    InstitutionConfig getInstitutionConfig();

    InstitutionConfig findInstitutionConfigWithSharedCalendar();

    InstitutionConfig findInstitutionConfig();

    InstitutionConfig updateInstitutionConfig(InstitutionConfig config);

    void updateAdminSettings(Map<String, String> updateSettings);

    AppointmentConfig getAppointmentConfig();

    Collection<AppointmentType> findAppointmentTypesByCalendarIds(Set<String> calendarIds);

    Collection<Physician> getPhysicians(String institutionUid);

    void collectStats(Map<String, String> stats);

    /**
     * Overloaded with and without a netId.
     */
    Customization getCustomization(String country, String netId);

    Customization getCustomization(String country);

    boolean isParticipantEnrolledInNetwork(UUID participantUid, String netId);

    boolean hasNotificationFeature();

    boolean hasRemoteContract();

    boolean hasOneOfThisNetworkFeatures(String netId, List<String> featureIds);

    boolean hasWebEditionSyncContract();

    boolean hasFeature(String netId, String featureId);

    Map<String, ServiceStatus> getServiceStatusOfPatients(List<String> patientUids, String netId);

    UUID getPossibleGroupPracticeUid();

    boolean isAllowedToSendPatientEmail(Appointment appointment);

    boolean isValidMobileNumber(String number, String countryCode);

    String getLifeKeyEmailAddress(UUID patientUid);

    Shell getGroupPracticePlatformShell();

    void initConfig(UUID participantUid, String refInstitution, boolean forGroupPractice);

    /**
     * Returns bytes for the range fromByte to toByte of an attachment of size contentSize; the
     * questionnaire download below has the same parameter shape.
     */
    byte[] downloadDialogAttachment(String recipient, String messageId, String internalId, int fromByte, int toByte, int contentSize);

    void processQuestionnaire(String institutionUid, IEsAppointmentDpo appointment, String newStatus);

    byte[] downloadQuestionnaireAttachment(String recipient, String questionnaireId, String internalId, int fromByte, int toByte, int contentSize);

    /**
     * Returns a boxed Integer, unlike the int counters above.
     */
    Integer getSubmittedQuestionnaireCount(String institutionId, String patientId, String appointmentUid);

    Collection<Questionnaire> getSubmittedQuestionnaires(String institutionId, String patientId, String appointmentUid);

    String getPhysicianNameByExId(String exId);

    Physician getPhysicianByExId(String exId);

    /**
     * Amount is a boxed Integer paired with a currency string.
     */
    void requestAppointmentOnlinePayment(String appointmentId, String appointmentExId, String calendarExId, Integer amount, String currency, String paymentDescription) throws ElementNotFoundException;

    ElViUserInformationState checkUserConnectionStatusForPhysicianExId(String physicianIdentifierId);

    /**
     * Returns a boolean outcome and also declares ElementNotFoundException.
     */
    boolean cancelAppointmentOnlinePayment(IEsAppointmentDpo requestAppointment, String cancellationReason) throws ElementNotFoundException;

    PaymentStatus getPaymentStatus(String institutionUid, IEsAppointmentDpo requestAppointment) throws ElementNotFoundException;

    void synchronizeEsBookingConfiguration(EsBookingConfigTSGBTG bookingConfig);

    EsInstitutionBookingConfigDpo getBookingConfig(String institutionUid);
}
