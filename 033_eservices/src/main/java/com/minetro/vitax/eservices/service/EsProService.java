/*
 * Serves the practice side of eServices by turning each call into requests against the platform
 * shell from the common context. It uses the session principal as the institution unless a
 * practice group parent replaces it. Appointments pass through lookup, duplicate cleanup, status
 * adjustment and reminder merging before they are created or updated, split into batches with and
 * without patient notification. Patient identity, calendars, physicians, enrollment and feature
 * checks are read through the cache manager, and feature checks fall back to the contract service
 * on a miss. Group practices are reached through the parent id in the login state or through a
 * second service object on the group practice session.
 */
package com.minetro.vitax.eservices.service;

import com.jalmenex.life.appointment.AppointmentUtils;
import com.jalmenex.life.appointment.dto.AppointmentConfig;
import com.jalmenex.life.appointment.dto.AppointmentFilter;
import com.jalmenex.life.appointment.dto.AppointmentPaymentDetails;
import com.jalmenex.life.appointment.dto.AppointmentStatus;
import com.jalmenex.life.appointment.dto.AppointmentType;
import com.jalmenex.life.appointment.dto.Calendar;
import com.jalmenex.life.appointment.dto.Physician;
import com.jalmenex.life.appointment.exceptions.PhysicianNotFoundException;
import com.jalmenex.life.appointment.helper.BooleanHelper;
import com.jalmenex.life.authentication.CredentialData;
import com.jalmenex.life.client.AppointmentService;
import com.jalmenex.life.client.DialogService;
import com.jalmenex.life.client.Shell;
import com.jalmenex.life.client.data.AttachmentFile;
import com.jalmenex.life.client.data.appointment.Appointment;
import com.jalmenex.life.client.data.appointment.Reminder;
import com.jalmenex.life.client.data.dialog.Message;
import com.jalmenex.life.client.data.prescription.PrescriptionRequest;
import com.jalmenex.life.client.data.questionnaire.Questionnaire;
import com.jalmenex.life.client.util.Pair;
import com.jalmenex.life.contract.dto.ServiceStatus;
import com.jalmenex.life.messaging.dto.NotificationChannel;
import com.jalmenex.life.onlinepayment.dto.response.PaymentIntentResponse;
import com.jalmenex.life.onlinepayment.enums.PaymentStatus;
import com.jalmenex.life.participant.api.InstitutionAdminService;
import com.jalmenex.life.participant.dto.InstitutionConfig;
import com.jalmenex.life.participant.dto.InstitutionConfigOption;
import com.jalmenex.life.participant.dto.PatientInstitutionData;
import com.jalmenex.life.participant.exceptions.InstitutionConfigNotFoundException;
import com.jalmenex.life.practice.PracticeGroupShellUtil;
import com.jalmenex.life.practice.dto.PracticeGroupConfig;
import com.jalmenex.life.questionnaire.dto.QuestionnaireTrigger;
import com.jalmenex.life.questionnaire.dto.QuestionnaireTriggerFilter;
import com.jalmenex.life.questionnaire.dto.QuestionnaireTriggerType;
import com.jalmenex.life.security.exceptions.AuthenticationException;
import com.jalmenex.life.serviceinformation.dto.Customization;
import com.jalmenex.life.shared.cdm.Organization;
import com.jalmenex.life.shared.cdm.Patient;
import com.jalmenex.life.teleconsultation.dto.ElViUserInformationState;
import com.minetro.eservices.api.EsPro;
import com.minetro.eservices.contract.pro.IEsAppointmentDpo;
import com.minetro.eservices.contract.pro.IEsPatientProDpo;
import com.minetro.eservices.dao.dpo.admin.impl.EsInstitutionBookingConfigDpo;
import com.minetro.eservices.dao.entity.api.EsAppointmentStatus;
import com.minetro.eservices.information.api.EsProRemote;
import com.minetro.eservices.information.contract.EsBookingConfigTSGBTG;
import com.minetro.vitax.business.InventoryMigration;
import com.minetro.vitax.business.factory.FeaturesCheck;
import com.minetro.vitax.business.session.BusinessSessionInformation;
import com.minetro.vitax.business.util.DateTimeTools;
import com.minetro.vitax.eservices.config.EsConfig;
import com.minetro.vitax.eservices.config.EsConfigOptions;
import com.minetro.vitax.exceptions.ElementNotFoundException;
import com.minetro.vitax.exceptions.runtime.BadArgumentException;
import com.minetro.vitax.exceptions.runtime.BadConditionException;
import com.minetro.vitax.exceptions.runtime.BadStateException;
import com.minetro.vitax.exceptions.runtime.CorruptedDataException;
import com.minetro.vitax.information.api.NetworkType;
import com.minetro.vitax.information.config.InformationConfig;
import com.minetro.vitax.information.config.InformationConfigOptions;
import com.minetro.vitax.util.EmailValidator;
import com.minetro.vitax.util.StringTools;
import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;

import java.security.GeneralSecurityException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.joda.time.DateTime;
import org.joda.time.LocalDate;
import org.joda.time.LocalTime;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class EsProService extends AbstractService<EsProRemote> implements EsPro {

    private static final Logger log = LoggerFactory.getLogger(EsProService.class);
    /**
     * Feature identifiers passed to hasFeature and hasOneOfThisNetworkFeatures. WEBEDITION and
     * LIFEESERVICES below are network ids instead; InventoryMigration.netid2service maps them to
     * service identifiers before the contract lookup.
     */
    private final String WEB_ACCESS = "WEB_ACCESS";
    private final String ESERVICES_REMOTE = "ESERVICES_REMOTE";
    private final String ESERVICES_REMOTE_ONLY = "ESERVICES_REMOTE_ONLY";
    private final String WEB_FORCE_NOTIFICATION = "WEB_FORCE_NOTIFICATION";
    private final String WEBEDITION = "WEBEDITION";
    private final String PRIMARY_SYSTEM_SYNC = "PRIMARY_SYSTEM_SYNC";
    private final String LIFEESERVICES = "LIFEESERVICES";
    /**
     * Will be written to database when no pseudonym is provided for encryption
     */
    private static final byte[] EMPTY_PSEUDONYM = new byte[]{0};

    /**
     * Constructor
     *
     * @param session the session associated with this service object
     */
    public EsProService(BusinessSessionInformation session) {
        super(session);
    }

    /**
     * Gets the principal of the current session
     *
     * @return the principal of the current session
     */
    private UUID getPrincipal() {
        return getCommon().getSession().getPrincipal();
    }

    /**
     * Gets the information layer related to eServices.
     *
     * @return The information layer
     */
    @Override
    protected EsProRemote getIL() {
        return getCommon().getInformation().getEsPro();
    }


    /**
     * Resolves the institution that owns an appointment and may swap it for a practice group
     * child. When the looked-up id belongs to a practice group with children, and the id is either
     * the group parent itself or not among the children, the first element the children collection
     * yields is used instead. A listed child keeps its own id. Any exception is logged and the id
     * found so far is returned, which is null when the first lookup failed.
     */
    public String getInstitutionForAppointment(String appointmentUid) {
        Shell platformShell = getCommon().getPlatformShell();
        String institutionId = null;
        try {
            institutionId = platformShell.getLifeClientAppointmentService().getInstitutionIdByAppointmentId(appointmentUid);
            PracticeGroupConfig practiceGroupConfig = platformShell.getClientPracticeGroupService().findByParticipantId(institutionId);
            if (practiceGroupConfig != null && !practiceGroupConfig.getChildren().isEmpty()
                    && (StringUtils.equalsIgnoreCase(practiceGroupConfig.getPracticeGroup(), institutionId)
                    || !practiceGroupConfig.getChildren().contains(institutionId))
                ) {
                institutionId = practiceGroupConfig.getChildren().iterator().next();
            }

            return institutionId;
        } catch (Exception exn) {
            log.error("Error find institution for appointment", exn);
        }
        return institutionId;
    }

    /**
     * The base admin URL comes from getConfigAdminUrl. The institution id (the group parent for a
     * practice group child, else the principal) and a one-time login token are then appended as
     * query parameters. A failed token creation is rethrown as GeneralSecurityException, so
     * callers only handle the checked security type.
     */
    @Override
    public String getAdminUrl(String countryCode) throws GeneralSecurityException {
        String url = getConfigAdminUrl(countryCode);
        UUID cgmUid = getPossibleGroupPracticeUid();
        try {
            url += "?institution=" + cgmUid + "&token=" + getCommon().getPlatformShell().getLoginService().createOneTimeLogin(null);
        } catch (AuthenticationException e) {
            throw new GeneralSecurityException(e);
        }

        return url;
    }

    /**
     * A configured custom admin URL is used unchanged. Otherwise the web server URL gets a
     * trailing slash if it lacks one, and then the fixed admin path. A base of "srv" and a base of
     * "srv/" both become "srv/webedition/admin/". With neither value set, a BadStateException with
     * a localized message stops the call before any token is created.
     */
    private String getConfigAdminUrl(String countryCode) {
        String url = EsConfig.getInstance().get(EsConfigOptions.CUSTOM_ADMIN_URL);
        if (StringTools.isEmpty(url)) {
            url = getWebserverUrl(countryCode);
            if (StringTools.isEmpty(url)) {
                throw new BadStateException(I18nMessages.getString("EsProService.UrlConfigurationException"));
            }

            if (!url.endsWith("/")) {
                url += "/";
            }
            url += "webedition/admin/";
        }
        return url;
    }

    /**
     * An empty country code falls back to the country of the session locale. The server name of
     * that country's customization wins. Only when it is empty is the global WEBSERVER_URL setting
     * read, and that may itself be empty, which getConfigAdminUrl checks.
     */
    private String getWebserverUrl(String countryCode) {
        if (StringUtils.isEmpty(countryCode)) {
            countryCode = session.getLocale().getCountry();
        }
        Customization customization = getCommon().getPlatformShell().getServiceInformationService().getCustomization(countryCode, null);
        String url = customization.getServerName();
        if (StringTools.isEmpty(url)) {
            url = InformationConfig.getInstance().get(InformationConfigOptions.WEBSERVER_URL);
        }
        return url;
    }

    /**
     * Old appointments are included only when the institution holds one of the remote contract
     * features. A null or empty calendar id passes an empty calendar list instead of a one-element
     * list. The long count from the service is narrowed to int.
     */
    @Override
    public int getPendingAppointmentCount(String calendarExId) {
        boolean includeOldAppointments = hasRemoteContract();

        if (StringTools.isEmpty(calendarExId)) {
            return (int) getCommon().getPlatformShell().getAppointmentService().countPendingAppointments(Collections.emptyList(), includeOldAppointments);
        }

        return (int) getCommon().getPlatformShell().getAppointmentService().countPendingAppointments(Collections.singletonList(calendarExId), includeOldAppointments);
    }

    @Override
    public List<Appointment> getPendingAppointments(String calendarExId) {
        return getPendingAppointmentByCalendars(hasRemoteContract(), calendarExId);
    }

    /**
     * Does the real work for {@link #getPendingAppointments(String)}
     *
     * @param includeOldAppointments whether older appointments are included
     * @param calendarId the id of the calendar to filter with, may be null
     * @return the pending appointments in that calendar
     */
    private List<Appointment> getPendingAppointmentByCalendars(boolean includeOldAppointments, String calendarId) {
        // Only null becomes an empty calendar list; an empty string is passed on as a single
        // calendar id. The service result is copied into a new ArrayList.
        String[] calendars = calendarId == null ? new String[0] : new String[]{calendarId};
        return new ArrayList<Appointment>(getCommon().getPlatformShell().getAppointmentService().getPendingAppointments(Arrays.asList(calendars), includeOldAppointments));
    }

    @Override
    public void setPatientIdentifiedInclGroupPractice(String cgUid) {
        setPatientIdentified(cgUid);
    }

    /**
     * Sets the identified flag for the given patient.
     *
     * @param cgUid the cgId of the patient.
     */
    private void setPatientIdentified(String cgUid) {
        // Remove identify cache for practice and all group childs
        removeIdentifiedCache(cgUid);

        // The cached identity entries are dropped before the flag is written, so a later
        // isPatientIdentified call cannot return an entry cached before the change. Accepting
        // pending matching requests is best effort: a failure is only logged with the institution,
        // and the identified flag stays set.
        getCommon().getPlatformShell().getInstitutionAdminService().setPatientIdentified(cgUid, true);
        try {
            getCommon().getPlatformShell().getMatchingRequestService().acceptMatchingRequests(Collections.singleton(cgUid));
        } catch (Exception exn) {
            log.warn("acceptMatchingRequest after setPatientIdentified failed for institution {}", getPrincipal());
        }
    }

    @Override
    public void undoPatientIdentifiedInclGroupPractice(String cgUid) {
        undoPatientIdentified(cgUid);
    }

    /**
     * Unsets the identified flag of the patient
     *
     * @param cgUid The cgId of the patient
     */
    private void undoPatientIdentified(String cgUid) {
        // Remove identify cache for practice and all group childs
        removeIdentifiedCache(cgUid);

        // Clears the same cache entries as setPatientIdentified, but leaves matching requests
        // untouched when the flag is removed.
        getCommon().getPlatformShell().getInstitutionAdminService().setPatientIdentified(cgUid, false);
    }

    @Override
    public boolean isPatientIdentified(String cgUid) throws ElementNotFoundException {
        // The patient identity cache is keyed by the principal and the patient id. cgUid must be a
        // valid UUID string, otherwise UUID.fromString throws IllegalArgumentException before the
        // cache is asked.
        return getCommon().getCacheManager().getPatientIdentityCache().get(new Pair(getPrincipal(), UUID.fromString(cgUid)));
    }

    /**
     * Remove identify cache for practice and all group practice childs
     *
     * @param cgUid patient
     */
    private void removeIdentifiedCache(String cgUid) {
        // Cache entries exist per institution, so the principal, every child of its practice group
        // and the group parent are collected. Without a group config only the principal is
        // cleared. The HashSet keeps each id once when the principal is itself the parent or a
        // child. Every collected id and cgUid must parse as UUIDs.
        Set<String> institutionUids = new HashSet<>();
        // Add practice UID
        institutionUids.add(getPrincipal().toString());
        PracticeGroupConfig practiceGroupConfig = getCommon().getPlatformShell().getClientPracticeGroupService().findByParticipantId(getPrincipal().toString());
        // add all childs for remove if group practice
        if (practiceGroupConfig != null) {
            Collection<String> children = practiceGroupConfig.getChildren();
            if (children != null) {
                institutionUids.addAll(children);
            }
            // add parent for remove
            institutionUids.add(practiceGroupConfig.getPracticeGroup());
        }
        for (String institutionUid : institutionUids) {
            getCommon().getCacheManager().getPatientIdentityCache().removeByIdentifier(new Pair(UUID.fromString(institutionUid), UUID.fromString(cgUid)));
        }
    }

    /**
     * Asks the institution admin service which of the given patients are identified for the
     * principal's institution; only the elapsed time is logged.
     */
    @Override
    public Collection<String> getIdentifiedPatients(List<String> patientIds) {
        long t1 = System.currentTimeMillis();
        String institutionCgmUid = getPrincipal().toString();
        InstitutionAdminService institutionAdminService = getCommon().getPlatformShell().getInstitutionAdminService();
        Collection<String> result = institutionAdminService.findIdentifiedByPatientInstitution(patientIds, institutionCgmUid);
        log.debug("getIdentifiedPatients took {} ms", System.currentTimeMillis() - t1);

        return result;
    }


    /**
     * Works in two steps: first the ids of patients linked to the current institution with the
     * given identified flag, then the patient records fetched in batches. Failed batches are
     * dropped, so the result can be shorter than the id set.
     */
    @Override
    public List<Patient> getAllMyPatients(boolean identified) {
        long t1 = System.currentTimeMillis();
        Set<String> ids = findPatientsInInstitution(identified);

        List<Patient> result = getPatientsFromIdList(ids);

        log.debug("getAllMyPatients ({}) took {} ms", result.size(), System.currentTimeMillis() - t1);
        return result;
    }


    public Set<String> findPatientsInInstitution(boolean identified) {
        long t1 = System.currentTimeMillis();
        // The HashSet removes duplicate patient ids coming from the institution data, so the batch
        // fetch below works on distinct ids.
        Set<String> ids = new HashSet<>();
        Collection<PatientInstitutionData> currentPatients = getCommon().getPlatformShell().getInstitutionAdminService().findByCurrentInstitutionCgmUidIdentified(identified);
        for (PatientInstitutionData patient : currentPatients) {
            ids.add(patient.getPatientUid());
        }
        log.debug("findByCurrentInstitutionCgmUidIdentified ({}) took {} ms", ids.size(), System.currentTimeMillis() - t1);

        return ids;
    }

    private List<Patient> getPatientsFromIdList(Set<String> ids) {
        final long t1 = System.currentTimeMillis();
        final List<Patient> result = new ArrayList<>(ids.size());
        // Ids are sent in batches of at most 1000. A batch is fetched when n reaches a multiple of
        // 1000 or the last id. For example, 2500 ids give batches of 1000, 1000 and 500, with step
        // values 1, 2 and 2, used only in the debug log. An empty set makes no request and returns
        // an empty list.
        int batchSize = 1000;
        int n = 0;
        List<String> idList = new ArrayList<>(Math.min(batchSize, ids.size()));

        for (String id : ids) {
            idList.add(id);
            n++;
            if (n % batchSize != 0 && n != ids.size()) {
                continue;
            }

            result.addAll(getPartialPatientsFromIdList(idList, n / batchSize));
            idList.clear();
        }

        // A failed batch comes back empty, and the service may return fewer patients than it was
        // asked for. Either case only produces this warning; the partial list is still returned.
        if (result.size() != ids.size()) {
            log.warn("Result list size does not match number of ids when fetch patient list from inventory.");
        }

        log.debug("getPatientsFromIdList ({}) took {} ms", result.size(), System.currentTimeMillis() - t1);
        return result;
    }

    /**
     * Any exception from the bulk lookup is logged and replaced by an empty collection, so one
     * failing batch does not abort the whole patient list.
     */
    public Collection<Patient> getPartialPatientsFromIdList(List<String> idList, int step) {
        Collection<Patient> patients;
        try {
            long t2 = System.currentTimeMillis();
            patients = getCommon().getPlatformShell().getPracticePatientService().getPatientsByIdList(idList);
            log.debug("{}.getPatientsByIdList ({}) took {} ms", step, idList.size(), System.currentTimeMillis() - t2);
        } catch (Exception exn) {
            log.error("PracticePatientService().getPatientsByIdList(idList) with {} patients", CollectionUtils.size(idList), exn);
            log.info("Something went wrong during bulk retrieval of patients...");
            patients = new ArrayList<>(idList.size());
        }
        return patients;
    }

    /**
     * Before the update, each incoming appointment takes over the reminders currently stored for
     * it, so reminders in the payload are replaced by the stored ones; appointments that cannot be
     * found keep their own. After the update, the reminders of each returned appointment are
     * passed to generateExtendedReminders together with that appointment's institution.
     */
    @Override
    public void updateSdkAppointments(List<Appointment> appointments) {
        for (Appointment appointment : appointments) {
            try {
                Appointment original = findAppointment(appointment.getId(), appointment.getExId(), appointment.getCalendarExId());
                appointment.setReminders(original.getReminders());
            } catch (ElementNotFoundException ignoredException) {
                /* appointment is not found */
            }
        }
        Collection<Appointment> results = getCommon().getPlatformShell().getAppointmentService().updateAppointments(appointments);
        for (Appointment result : results) {
            generateExtendedReminders(result.getInstitutionId(), result.getId(), result.getReminders());
        }
    }

    @Override
    public Calendar getCalendar(String calendarExId) throws ElementNotFoundException {
        // Calendars are cached per principal and external calendar id; a miss surfaces as
        // ElementNotFoundException from the cache.
        Pair<UUID, String> key = new Pair<>(getPrincipal(), calendarExId);
        return getCommon().getCacheManager().getCalendarCache().get(key);
    }

    /**
     * Prepares each appointment in place, then creates them in at most two calls. Reminders are
     * stripped when forced notification is off. A missing institution is filled with the group
     * parent id when the group shares its calendar, else with the principal. A missing physician
     * name is looked up by the physician external id, which may yield null.
     */
    @Override
    public void processSdkAppointmentCreation(@Nonnull List<Appointment> appointments, boolean notifyPatient, boolean forceKeepPatientData) {
        if (CollectionUtils.isEmpty(appointments)) {
            return;
        }
        boolean remindersAllowed = isRemindersAllowed();
        // The institution id is resolved once before the loop, since it is the same for every
        // appointment of this call.
        String institutionId = getPossibleGroupPracticeUidWithSharedCalendar().toString();
        List<Appointment> withNotification = new ArrayList<>();
        List<Appointment> withoutNotification = new ArrayList<>();
        for (Appointment appointment : appointments) {
            if (!remindersAllowed && CollectionUtils.isNotEmpty(appointment.getReminders())) {
                log.warn("A practice shouldn't create reminders when enableForcedNotification is deactivated! Reminders will be removed.");
                appointment.setReminders(new ArrayList<Reminder>());
            }
            if (StringUtils.isEmpty(appointment.getInstitutionId())) {
                appointment.setInstitutionId(institutionId);
            }
            if (StringUtils.isEmpty(appointment.getPhysician()) && StringUtils.isNotEmpty(appointment.getPhysicianExId())) {
                appointment.setPhysician(getPhysicianNameByExId(appointment.getPhysicianExId()));
            }
            // isAllowedToSendPatientEmail is only asked when notifyPatient is set; otherwise every
            // appointment lands in the batch without notification.
            if (notifyPatient && isAllowedToSendPatientEmail(appointment)) {
                withNotification.add(appointment);
            } else {
                withoutNotification.add(appointment);
            }
        }

        AppointmentService appointmentService = getCommon().getPlatformShell().getAppointmentService();
        // The batch without notification is created first. The second argument of
        // createAppointments carries the notification choice, and the last argument is false for
        // both batches.
        if (!withoutNotification.isEmpty()) {
            appointmentService.createAppointments(withoutNotification, false, forceKeepPatientData, false);
        }
        if (!withNotification.isEmpty()) {
            appointmentService.createAppointments(withNotification, true, forceKeepPatientData, false);
        }
    }

    /**
     * Reads enableForcedNotification from the possibly shared institution configuration and
     * interprets it with BooleanHelper. A missing configuration raises
     * InstitutionConfigNotFoundException after initConfig has run for the principal.
     */
    public boolean isRemindersAllowed() {
        String enableForcedNotification = getInstitutionConfigWithSharedCalendar().getProperties().get(InstitutionConfigOption.enableForcedNotification.name());
        return BooleanHelper.valueOf(enableForcedNotification);
    }

    @Override
    public void storePseudonym(String patientUid, CredentialData login) {
        // With login data, the pseudonym is read from a new shell logged in as the patient.
        // Without it, an already stored pseudonym is kept and nothing is written. EMPTY_PSEUDONYM
        // is stored only when no pseudonym is stored yet or it cannot be decrypted.
        try {
            byte[] pseudo;
            if (login != null) {
                // The patient login happens on a fresh shell from createNewShell, not on the
                // platform shell this service uses for its other calls.
                Shell patientShell = getCommon().createNewShell();
                patientShell.getLoginService().pkiLogin(login);
                pseudo = patientShell.getPseudonym("AIS.eServices");
            } else {
                //Patient has no LIFE account
                try {
                    // An empty patientUid makes getPseudo return null, which is turned into
                    // ElementNotFoundException below. Such a patient therefore also gets the
                    // placeholder stored.
                    pseudo = getPseudo(patientUid);

                    if (pseudo == null) {
                        throw new ElementNotFoundException("");
                    }
                    //Pseudonym already exists, nothing to do
                    return;
                } catch (ElementNotFoundException exn) {
                    // Only a missing pseudonym or a failed decryption ends up here. Other failures
                    // while reading it are passed on to the caller.
                    pseudo = EMPTY_PSEUDONYM;
                    log.info("No pseudonym found for patient {}.", patientUid);
                }
            }
            // The pseudonym or placeholder is encrypted for the principal before it is stored;
            // getPseudo reads it back with session.decrypt. A login failure becomes
            // BadConditionException and an encryption failure becomes CorruptedDataException, both
            // unchecked.
            byte[] encryptedPseudonym = getCommon().encrypt(getPrincipal(), new byte[][]{pseudo});
            getCommon().getPlatformShell().getInstitutionAdminService().storePseudonym(patientUid, getPrincipal().toString(), encryptedPseudonym);

        } catch (AuthenticationException e) {
            throw new BadConditionException("Incorrect login data", e);
        } catch (GeneralSecurityException e) {
            throw new CorruptedDataException(e);
        }
    }

    /**
     * returns the decrypted pseudonym for the given patientUid
     *
     * @param patientUid the patients id to get the pseudonym for
     * @return the pseudonym of the patient, or null if patientUid is empty
     * @throws ElementNotFoundException when no pseudonym for the given patient exists or it cannot be decrypted
     */
    private byte[] getPseudo(String patientUid) throws ElementNotFoundException {
        if (patientUid == null || patientUid.isEmpty()) {
            return null;
        }
        byte[] encryptedPseudonym = getCommon().getPlatformShell().getInstitutionAdminService().findPatientPseudonym(patientUid);
        if (encryptedPseudonym == null) {
            throw new ElementNotFoundException("No pseudonym found for patient" + patientUid);
        }
        // A decryption failure is reported as ElementNotFoundException, the same as a missing
        // pseudonym. storePseudonym relies on this to replace an unreadable value with the
        // placeholder.
        try {
            return session.decrypt(encryptedPseudonym);
        } catch (GeneralSecurityException e) {
            throw new ElementNotFoundException(I18nMessages.getString("EsProService.PasswordDecryptionException"));
        }

    }

    @Override
    public boolean isPatientroom(String appId) {
        // True for the three fixed application ids, one of them checked through isPatientroomFr.
        // Since equals is called on the literals, any other id, including null, gives false.
        return "com.cgmlife.patientroom".equals(appId) || "com.jalmenex.life.clickdoc".equals(appId) || isPatientroomFr(appId);
    }

    private boolean isPatientroomFr(String appId) {
        return "com.cgmlife.patientroom.fr".equals(appId);
    }

    /**
     * Nothing happens for a null or empty list. The status is mapped by enum name, so an
     * EsAppointmentStatus without a same-named AppointmentStatus constant makes valueOf throw
     * IllegalArgumentException. The third argument of processAppointments is true for the batch
     * that is not notified and false for the notified one.
     */
    @Override
    public void processSdkAppointments(List<Appointment> appointments, EsAppointmentStatus status, boolean forceKeepPatientData, boolean skipNotification) {
        if (CollectionUtils.isNotEmpty(appointments)) {
            List<Appointment> withNotification = new ArrayList<>();
            List<Appointment> withoutNotification = new ArrayList<>();
            for (Appointment appointment : appointments) {
                if (!skipNotification && isAllowedToSendPatientEmail(appointment)) {
                    withNotification.add(appointment);
                } else {
                    withoutNotification.add(appointment);
                }
            }

            if (CollectionUtils.isNotEmpty(withoutNotification)) {
                getCommon().getPlatformShell().getAppointmentService().processAppointments(withoutNotification, AppointmentStatus.valueOf(status.name()), true);
            }
            if (CollectionUtils.isNotEmpty(withNotification)) {
                getCommon().getPlatformShell().getAppointmentService().processAppointments(withNotification, AppointmentStatus.valueOf(status.name()), false);
            }
        }
    }

    /**
     * An appointment id, when present, is the only filter; otherwise the external id and the
     * calendar external id are used together. Several hits are reduced to one appointment by
     * cleanUpAndReturnSingleAppointment, which orphans the others.
     */
    @Override
    public Appointment findAppointment(String appointmentId, String appointmentExId, String calendarExId) throws ElementNotFoundException {
        if (StringUtils.isAllEmpty(appointmentId, appointmentExId, calendarExId)) {
            throw new BadArgumentException("All parameter (appointmentId, exId and calendarExId) are empty");
        }
        AppointmentFilter appointmentFilter = new AppointmentFilter();
        if (StringUtils.isNotEmpty(appointmentId)) {
            appointmentFilter.setIds(Collections.singleton(appointmentId));
        } else {
            appointmentFilter.setExIds(Collections.singleton(appointmentExId));
            appointmentFilter.setCalendarExIds(Collections.singleton(calendarExId));
        }

        Collection<Appointment> appointments = getCommon().getPlatformShell().getAppointmentService().findAppointmentsByFilter(appointmentFilter, null);
        if (CollectionUtils.isNotEmpty(appointments)) {
            return cleanUpAndReturnSingleAppointment(appointments);
        }

        //If an appointmentId is available, we would have found the appointment with it.
        //So when we call with calendarExId and exId, we don't have to be very sure that we find only this appointment, and no other.
        if (StringUtils.isNotEmpty(appointmentId) && StringUtils.isNotEmpty(appointmentExId) && StringUtils.isNotEmpty(calendarExId)) {
            log.info("Couldn't find appointment with uid={}. Try to find it with exId={} and calendarExId={}.", appointmentId, appointmentExId, calendarExId);
            return findAppointment(null, appointmentExId, calendarExId);
        }

        throw new ElementNotFoundException(MessageFormat.format("No appointment could be found for the following filter criteria: id={0} exId={1} calendarExId={2}", appointmentId, appointmentExId, calendarExId));
    }

    /**
     * The first appointment starts as the candidate. Every other appointment with a different id
     * is either marked for removal, when its status is ORPHANED, REMOVED or REJECTED, or compared
     * with the candidate, and the loser of that comparison is marked. Marked appointments are
     * keyed by id, so each is saved once.
     */
    private Appointment cleanUpAndReturnSingleAppointment(Collection<Appointment> appointments) {
        Map<String, Appointment> idsToRemove = new HashMap<>();
        int size = CollectionUtils.size(appointments);
        Appointment result = appointments.iterator().next();
        switch (size) {
            case 0:
                return null;
            case 1:
                return result;
            default:
                Iterator<Appointment> appIt = appointments.iterator();
                while (appIt.hasNext()) {
                    Appointment next = appIt.next();
                    if (StringUtils.equals(result.getId(), next.getId())) {
                        continue;
                    }
                    if (next.getStatus() == AppointmentStatus.ORPHANED || next.getStatus() == AppointmentStatus.REMOVED || next.getStatus() == AppointmentStatus.REJECTED) {
                        idsToRemove.put(next.getId(), next);
                        continue;
                    }
                    // The next appointment wins when it has a patient id, whatever the dates. It
                    // also wins when the candidate lacks one. The date only decides when the
                    // candidate has a patient id and the next does not. Example: candidate A
                    // without a patient id and next B with one but an earlier date: B wins and A
                    // is orphaned.
                    if (isLifePatient(next.getPatient()) || !isLifePatient(result.getPatient()) || next.getDate().isAfter(result.getDate())) {
                        // replace the current result by the next appointment
                        idsToRemove.put(result.getId(), result);
                        result = next;
                        continue;
                    }
                    idsToRemove.put(next.getId(), next);
                }
                // Each loser is set to ORPHANED and loses its external id before it is saved, so
                // later searches by exId and calendarExId no longer return it. Saving goes through
                // updateSdkAppointments, which finds it again by id to keep its stored reminders.
                for (Appointment toRemove : idsToRemove.values()) {
                    log.warn("Duplicate appointment will be set to ORPHANED: uid={}, exId={}, calendarExId={}", toRemove.getId(), toRemove.getExId(), toRemove.getCalendarExId());
                    toRemove.setStatus(AppointmentStatus.ORPHANED);
                    toRemove.setExId(null);
                    updateSdkAppointments(Collections.singletonList(toRemove));
                }
                return result;
        }
    }

    private boolean isLifePatient(Patient patient) {
        // A patient counts only when it is present and carries a non-empty cgm id.
        if (patient == null || StringUtils.isEmpty(patient.getCgmId())) {
            return false;
        }
        return true;
    }

    @Override
    public void generateExtendedReminders(String institutionId, String appointmentUid, Collection<Reminder> newReminders) {
        // Hands the appointment id, its institution and the reminders to the notification
        // service's practice group reminder update.
        getCommon().getPlatformShell().getAppointmentNotificationService().updateRemindersForPracticeGroup(appointmentUid, institutionId, newReminders);
    }

    @Override
    public List<PrescriptionRequest> getPendingPrescriptions() {
        // Copies the pending prescriptions from the platform into a new list.
        return new ArrayList<>(getCommon().getPlatformShell().getPrescriptionService().getPendingPrescriptions());
    }


    /**
     * Filters by the principal's institution, the day range from..until, the optional calendar and
     * the statuses. A null or empty status list defaults to ACCEPTED and AUTO_ACCEPTED, and an
     * empty calendar id leaves the calendar filter null.
     */
    @Override
    public List<Appointment> getScheduledAppointmentsIncGroupPractice(@Nonnull LocalDate from, @Nonnull LocalDate until, @Nullable String calendarExId, @Nullable List<AppointmentStatus> status) {

        AppointmentFilter appointmentFilter = new AppointmentFilter();
        appointmentFilter.setInstitutionId(getPrincipal().toString());
        appointmentFilter.setDateLaterThanOrEqual(from);
        appointmentFilter.setEnd(until);
        appointmentFilter.setCalendarExIds(StringUtils.isEmpty(calendarExId) ? null : Collections.singletonList(calendarExId));
        appointmentFilter.setStatus(CollectionUtils.isEmpty(status)
                                            ? Arrays.asList(AppointmentStatus.ACCEPTED, AppointmentStatus.AUTO_ACCEPTED)
                                            : status);

        return new ArrayList<Appointment>(getCommon().getPlatformShell().getAppointmentService().findAppointmentsByFilter(appointmentFilter, null));
    }

    @Override
    public List<Appointment> findDuplicateAppointments(@Nonnull LocalDate date, @Nonnull String calendarExId, @Nonnull String exId, @Nullable List<AppointmentStatus> status) {

        // Null or empty input returns an empty list instead of querying. Start and end are the
        // same date, so only that day is searched for the exId in the calendar.
        if (date == null || StringUtils.isEmpty(exId) || StringUtils.isEmpty(calendarExId)) {
            return new ArrayList<>();
        }

        AppointmentFilter appointmentFilter = new AppointmentFilter();
        appointmentFilter.setInstitutionId(getPrincipal().toString());
        appointmentFilter.setDateLaterThanOrEqual(date);
        appointmentFilter.setEnd(date);
        appointmentFilter.setExIds(Collections.singleton(exId));
        appointmentFilter.setCalendarExIds(Collections.singletonList(calendarExId));
        appointmentFilter.setStatus(CollectionUtils.isEmpty(status)
                                            ? Arrays.asList(AppointmentStatus.ACCEPTED, AppointmentStatus.AUTO_ACCEPTED)
                                            : status);

        return new ArrayList<Appointment>(getCommon().getPlatformShell().getAppointmentService().findAppointmentsByFilter(appointmentFilter, null));

    }

    /**
     * A change is reported when either side holds a practice-created reminder with no equal
     * reminder on the other side: same channel ignoring case, same unit and equal value. Checking
     * both directions catches both additions and removals. Counts are ignored, so two equal
     * practice reminders on one side and one on the other count as unchanged. Reminders not
     * created by the practice never cause a change.
     */
    @Override
    public boolean checkChangedPracticeReminders(Collection<Reminder> oldReminders, Collection<Reminder> newReminders) {
        return hasRemindersChanged(oldReminders, newReminders) || hasRemindersChanged(newReminders, oldReminders);
    }

    /**
     * Returns true at the first practice reminder of left without a match in right; with right
     * null, any practice reminder in left gives true. Example: left EMAIL with unit u and value 1,
     * right email with unit u and value 1: a match, so false. With right holding value 2 instead:
     * true.
     */
    private boolean hasRemindersChanged(Collection<Reminder> left, Collection<Reminder> right) {
        boolean changed = false;
        if (left != null) {
            for (Reminder lReminder : left) {
                if (lReminder.isCreatedByPractice()) {
                    changed = true;
                    if (right != null) {
                        for (Reminder rReminder : right) {
                            if (StringUtils.equalsIgnoreCase(lReminder.getChannel(), rReminder.getChannel())
                                    && lReminder.getUnit() == rReminder.getUnit()
                                    && (lReminder.getValue() == null ? rReminder.getValue() == null : lReminder.getValue().equals(rReminder.getValue()))) {
                                changed = false;
                            }
                        }
                        if (changed) {
                            return changed;
                        }
                    }
                }
            }
        }
        return changed;
    }

    /**
     * Without a patient nothing is merged and false is returned. Otherwise the patient's email and
     * mobile number decide which practice reminders have a valid channel.
     */
    @Override
    public boolean mergePracticeAndPatientReminders(IEsPatientProDpo patient, Collection<Reminder> toAdjustReminders, Collection<Reminder> inputReminders) {
        if (patient != null) {
            return mergePracticeReminders(patient.getEmail(), patient.getMobilePhone(), toAdjustReminders, inputReminders);
        }
        return false;
    }

    /**
     * Patient reminders from toAdjustReminders are kept. Practice reminders from inputReminders
     * are appended while the list holds fewer than 3 entries and their channel is valid. Example:
     * 2 patient reminders plus 2 valid practice ones give 3 entries, and the second practice
     * reminder is dropped.
     */
    @Override
    public boolean mergePracticeReminders(String email, String mobil, Collection<Reminder> toAdjustReminders, Collection<Reminder> inputReminders) {
        List<Reminder> result = new ArrayList<>();
        boolean hasPracticeReminder = false;
        if (CollectionUtils.isNotEmpty(toAdjustReminders)) {
            for (Reminder payloadReminder : toAdjustReminders) {
                if (payloadReminder.isCreatedByPractice()) {
                    hasPracticeReminder = true;
                } else {
                    result.add(payloadReminder);
                }
            }
        }

        if (CollectionUtils.isNotEmpty(inputReminders)) {
            for (Reminder adjustedReminder : inputReminders) {
                if (adjustedReminder.isCreatedByPractice() && CollectionUtils.size(result) < 3 && validReminderChannel(email, mobil, adjustedReminder)) {
                    result.add(adjustedReminder);
                    hasPracticeReminder = true;
                }
            }
        }
        // Runs when toAdjustReminders held a practice reminder or one from inputReminders was
        // accepted. A non-null toAdjustReminders is then cleared and refilled with the merged
        // list, which also drops its old practice reminders; the return value tells whether this
        // happened.
        if (hasPracticeReminder) {
            if (toAdjustReminders != null) {
                toAdjustReminders.clear();
            } else {
                toAdjustReminders = new ArrayList<>();
            }
            toAdjustReminders.addAll(result);
        }

        return hasPracticeReminder;
    }

    @Override
    public boolean isEServicePatient(IEsPatientProDpo patientProDpo) {
        // A patient counts as an eServices patient when the object exists and has a non-empty cg
        // uid.
        return patientProDpo != null && StringUtils.isNotEmpty(patientProDpo.getCgUid());
    }

    /**
     * Returns the caller's skipNotification only for ACCEPTED; every other status returns true.
     * WITHDRAWN and CANCELLED become CANCELLED, REMOTE_REJECTED is left as it is, and any
     * remaining status is changed to ACCEPTED. Changes touch the object only; nothing is saved
     * here.
     */
    @Override
    public boolean toAdjustAndNotAccepted(Appointment appointment, boolean skipNotification) {
        // if appointment is not accepted, we need to fix that by first updating status = 'ACCEPTED'
        if (appointment.getStatus() == AppointmentStatus.ACCEPTED) {
            return skipNotification;
        }
        if (appointment.getStatus() == AppointmentStatus.WITHDRAWN || appointment.getStatus() == AppointmentStatus.CANCELLED) {
            skipNotification = true;
            log.info("Status of adjusted appointment (UID={}, exId={}, calendarExId={}) was withdrawn or cancelled. " +
                             "Set status to cancelled to inform AIS by the next getPendingAppointments() and skip notification.",
                     appointment.getId(), appointment.getExId(), appointment.getCalendarExId());
            appointment.setStatus(AppointmentStatus.CANCELLED);
            return skipNotification;
        }
        if (appointment.getStatus() == AppointmentStatus.REMOTE_REJECTED) {
            skipNotification = true;
            log.info("Status of adjusted appointment (UID={}, exId={}, calendarExId={}) is REMOTE_REJECTED. ",
                     appointment.getId(), appointment.getExId(), appointment.getCalendarExId());
            return skipNotification;
        }
        if (appointment.getStatus() != AppointmentStatus.ACCEPTED) {
            skipNotification = true;
            log.info("AIS wants to adjust the appointment (UID={}, exId={}, calendarExId={}) with status {}. In order to perform the adjustment, the status will be set to 'Accepted'.",
                     appointment.getId(), appointment.getExId(),
                     appointment.getCalendarExId(), appointment.getStatus().name());
            appointment.setStatus(AppointmentStatus.ACCEPTED);
        }
        return skipNotification;
    }

    /**
     * Only REQUESTED, REMOTE_ACCEPTED and AUTO_ACCEPTED are switched to ACCEPTED and saved at once
     * through updateSdkAppointments; other statuses are left unchanged. The object version is
     * cleared after the save.
     */
    @Override
    public void checkStatusBeforeAdjustAppointment(Appointment appointment) {
        if (appointment.getStatus() == AppointmentStatus.REQUESTED
                || appointment.getStatus() == AppointmentStatus.REMOTE_ACCEPTED
                || appointment.getStatus() == AppointmentStatus.AUTO_ACCEPTED
        ) {
            log.info("Status of appointment {} is {} but not 'ACCEPTED'. So we first accept this appointment.",
                     appointment.getId(), appointment.getStatus().name());
            appointment.setStatus(AppointmentStatus.ACCEPTED);
            updateSdkAppointments(Collections.singletonList(appointment));
            appointment.setObjVersion(null);
        }
    }

    @Override
    public LocalTime fitToGrid(int offset, Calendar calendar) {
        // Delegates to DateTimeTools with the calendar's time grid and converts the shifted offset
        // to a local time.
        int patientOffset = DateTimeTools.shiftOffsetLeftToGrid(offset, calendar.getTimeGrid());
        return DateTimeTools.toLocalTime(patientOffset);
    }

    @Override
    public int getMyPendingMessagesCount() {
        // Counts received messages of the principal in a window from 30 days before now to one day
        // after now; the last argument is false.
        DateTime until = new DateTime().plusDays(1);
        DateTime from = new DateTime().minusDays(30);
        return getCommon().getPlatformShell().getDialogService().countReceivedMessages(Collections.singletonList(getPrincipal().toString()), from, until, false);
    }

    @Override
    public List<Message> getMessages(Date fromDate, Date untilDate) {
        long t1 = System.currentTimeMillis();
        // Null dates become null bounds; the message list is returned as the dialog service gives
        // it.
        DateTime from = Optional.ofNullable(fromDate).map(DateTime::new).orElse(null);
        DateTime until = Optional.ofNullable(untilDate).map(DateTime::new).orElse(null);
        List<Message> messages = getCommon().getPlatformShell().getDialogService().getMyMessages(null, from, until, null, true);
        log.debug("getMessages from SDK ({}) took {} ms", messages.size(), System.currentTimeMillis() - t1);
        return messages;
    }

    @Override
    public Message sendPossibleGroupPracticeMessage(UUID recipient, String subject, String body, String threadId, List<AttachmentFile> attachments, boolean sendEmailNotification) {
        return sendMessage(recipient, subject, body, threadId, attachments, sendEmailNotification);
    }

    /**
     * Sends the message, then reads the stored message back by id. A missing message, whether the
     * lookup throws or returns null, ends as BadStateException with a localized text, so the
     * returned message is never null.
     */
    private Message sendMessage(UUID recipient, String subject, String body, String threadId, List<AttachmentFile> attachments, boolean sendEmailNotification) {
        DialogService dialogService = getCommon().getPlatformShell().getDialogService();
        try {
            String messageId = dialogService.sendMessageWithNotification(recipient.toString(), subject, body, threadId, attachments, sendEmailNotification);
            Message message = dialogService.findMessage(messageId);
            if (message == null) {
                throw new ElementNotFoundException("Couldn't find message with id " + messageId);
            }
            return message;
        } catch (ElementNotFoundException exn) {
            throw new BadStateException(I18nMessages.getString("EsProService.FailedToSentMessageException"));
        }
    }

    /**
     * The platform's ElementNotFoundException is translated into this module's checked type,
     * keeping only its message.
     */
    @Override
    public void markMessageAsRead(String uid, boolean isRead) throws ElementNotFoundException {
        try {
            if (isRead) {
                getCommon().getPlatformShell().getDialogService().markAsRead(uid);
            } else {
                getCommon().getPlatformShell().getDialogService().markAsUnread(uid);
            }
        } catch (com.jalmenex.life.common.exceptions.ElementNotFoundException exn) {
            throw new ElementNotFoundException(exn.getMessage());
        }
    }

    /**
     * Reads only messages received by the principal; null dates become null bounds, and
     * includeReadMessages is passed through.
     */
    public List<Message> getMyReceivedMessagesIncGroupPractice(Date fromDate, Date untilDate, boolean includeReadMessages) {
        long t1 = System.currentTimeMillis();
        List<Message> messages = getCommon().getPlatformShell().getDialogService().getReceivedMessages(
                Collections.singletonList(getPrincipal().toString()),
                (fromDate != null ? new DateTime(fromDate) : null),
                (untilDate != null ? new DateTime(untilDate) : null),
                includeReadMessages);
        log.debug("getReceivedMessages from SDK ({}) took {} ms", messages.size(), System.currentTimeMillis() - t1);
        return messages;
    }


    //INSTITUTION CONFIG STUFF

    @Nonnull
    @Override
    public InstitutionConfig getInstitutionConfigWithSharedCalendar() {
        // A missing configuration triggers initConfig for the principal and the exception is
        // rethrown. The caller still fails, but a later call can find the newly created
        // configuration.
        try {
            return getCommon().getPlatformShell().getClientInstitutionAdminService().getInstitutionConfigWithSharedCalendar(getPrincipal().toString());
        } catch (InstitutionConfigNotFoundException e) {
            initConfig(getPrincipal(), null, false);
            throw e;
        }
    }

    @Nonnull
    @Override
    public InstitutionConfig getInstitutionConfig() {
        try {
            return getCommon().getPlatformShell().getClientInstitutionAdminService().getInstitutionConfig(getPrincipal().toString());
        } catch (InstitutionConfigNotFoundException e) {
            initConfig(getPrincipal(), null, false);
            throw e;
        }
    }

    /**
     * Unlike getInstitutionConfigWithSharedCalendar, the exception is swallowed after initConfig
     * and null is returned.
     */
    @Nullable
    @Override
    public InstitutionConfig findInstitutionConfigWithSharedCalendar() {
        try {
            return getCommon().getPlatformShell().getClientInstitutionAdminService().getInstitutionConfigWithSharedCalendar(getPrincipal().toString());
        } catch (InstitutionConfigNotFoundException e) {
            initConfig(getPrincipal(), null, false);

        }
        return null;
    }

    /**
     * Goes through getInstitutionConfig, so a missing configuration is still created before null
     * is returned.
     */
    @Nullable
    @Override
    public InstitutionConfig findInstitutionConfig() {
        try {
            return getInstitutionConfig();
        } catch (InstitutionConfigNotFoundException e) {
            return null;
        }
    }

    @Nonnull
    @Override
    public InstitutionConfig updateInstitutionConfig(InstitutionConfig config) {
        return getCommon().getPlatformShell().getClientInstitutionAdminService().updateInstitutionConfig(getPrincipal().toString(), config);
    }

    /**
     * A read-modify-write of the principal's configuration: the given keys are overwritten or
     * added, and other keys stay. A missing configuration throws before anything is written.
     */
    @Override
    public void updateAdminSettings(Map<String, String> updateSettings) {
        InstitutionConfig institutionConfig = getInstitutionConfig();
        for (Map.Entry<String, String> entry : updateSettings.entrySet()) {
            institutionConfig.getProperties().put(entry.getKey(), entry.getValue());
        }

        updateInstitutionConfig(institutionConfig);
    }

    @Override
    public AppointmentConfig getAppointmentConfig() {
        //booked=true -> only phyiscians with active available date are used
        return getCommon().getPlatformShell().getAppointmentConfigService().getAppointmentConfig(session.getPrincipal().toString(), true);
    }

    /**
     * Uses the group practice session when the group shares its calendar, else this service.
     */
    @Override
    public Collection<AppointmentType> findAppointmentTypesByCalendarIds(Set<String> calendarIds) {
        EsProService session = mayBeSharedCalendarDataFromGroupPractice();
        return session.getCommon().getPlatformShell().getAppointmentConfigService().findAppointmentTypesByCalendarIds(calendarIds);
    }

    /**
     * Physicians of every child are combined when institutionUid belongs to a practice group and
     * the principal's possibly shared configuration has sharedCalendarConfig set. The flag is read
     * for the principal, not for institutionUid. The parent's own physicians appear only if it is
     * listed as a child. Otherwise only the given institution's physicians are returned.
     */
    @Override
    public Collection<Physician> getPhysicians(String institutionUid) {
        Collection<Physician> physicians = new ArrayList<>();

        //check group practice
        PracticeGroupConfig groupPracticeConfig = getCommon().getPlatformShell().getClientPracticeGroupService().findByParticipantId(institutionUid);
        if (groupPracticeConfig != null) {
            InstitutionConfig possibleSharedCalendarInstitutionConfig = findInstitutionConfigWithSharedCalendar();
            if (possibleSharedCalendarInstitutionConfig != null && BooleanHelper.valueOf(possibleSharedCalendarInstitutionConfig.getProperties().get(InstitutionConfigOption.sharedCalendarConfig.name()))) {
                for (String childUid : groupPracticeConfig.getChildren()) {
                    physicians.addAll(getCommon().getPlatformShell().getAppointmentConfigService().findPhysiciansByInstitution(childUid));
                }
                return physicians;
            }
        }
        physicians.addAll(getCommon().getPlatformShell().getAppointmentConfigService().findPhysiciansByInstitution(institutionUid));
        return physicians;
    }

    @Override
    public void collectStats(Map<String, String> stats) {
        getCommon().getPlatformShell().getClientStatisticsService().persistLifeClientStatistics(stats);
    }

    @Override
    public Customization getCustomization(String country, String netId) {
        return getCommon().getPlatformShell().getServiceInformationService().getCustomization(country, netId);
    }

    @Override
    public Customization getCustomization(String country) {
        return getCustomization(country, NetworkType.ESERVICES.getNetId());
    }

    /**
     * A miss in the enrollment cache is read as not enrolled.
     */
    @Override
    public boolean isParticipantEnrolledInNetwork(UUID participantUid, String netId) {
        try {
            return getCommon().getCacheManager().getParticipantEnrollCache().get(new Pair<>(participantUid, netId));
        } catch (ElementNotFoundException e) {
            return false;
        }
    }

    /**
     * True when WEB_FORCE_NOTIFICATION is held in either of the two networks.
     */
    @Override
    public boolean hasNotificationFeature() {
        return hasFeature(LIFEESERVICES, WEB_FORCE_NOTIFICATION) || hasFeature(WEBEDITION, WEB_FORCE_NOTIFICATION);
    }

    @Override
    public boolean hasRemoteContract() {
        return hasRemoteContractFeatures();
    }

    /**
     * Any of four features in the LIFEESERVICES network, or either of two features in the
     * WEBEDITION network, counts as a remote contract. The result also decides whether old pending
     * appointments are included.
     */
    private boolean hasRemoteContractFeatures() {
        return hasOneOfThisNetworkFeatures(LIFEESERVICES, Arrays.asList(WEB_ACCESS, ESERVICES_REMOTE, ESERVICES_REMOTE_ONLY, PRIMARY_SYSTEM_SYNC)) ||
                hasOneOfThisNetworkFeatures(WEBEDITION, Arrays.asList(WEB_ACCESS, PRIMARY_SYSTEM_SYNC));
    }


    /**
     * Asks the features cache first, with the last FeaturesCheck argument false. On a cache miss,
     * the contract service is queried directly with the same identifiers and flag, and that answer
     * is returned without being stored here.
     */
    @Override
    public boolean hasOneOfThisNetworkFeatures(String netId, List<String> featureIds) {
        String serviceIdentifier = InventoryMigration.netid2service(netId);
        try {
            return getCommon().getCacheManager().getFeaturesCheckCache().get(new FeaturesCheck(getPrincipal(), serviceIdentifier, featureIds, false));
        } catch (ElementNotFoundException e) {
            return getCommon().getPlatformShell().getClientContractService().hasInstitutionFeaturesForServices(serviceIdentifier, featureIds, false);
        }
    }


    /**
     * True when PRIMARY_SYSTEM_SYNC is held in either of the two networks.
     */
    @Override
    public boolean hasWebEditionSyncContract() {
        return hasFeature(LIFEESERVICES, PRIMARY_SYSTEM_SYNC) || hasFeature(WEBEDITION, PRIMARY_SYSTEM_SYNC);
    }


    /**
     * Uses the same cache-then-service lookup as hasOneOfThisNetworkFeatures, for a single feature
     * and with the flag set to true.
     */
    @Override
    public boolean hasFeature(String netId, String featureId) {
        String serviceIdentifier = InventoryMigration.netid2service(netId);
        try {
            return getCommon().getCacheManager().getFeaturesCheckCache().get(new FeaturesCheck(getPrincipal(), serviceIdentifier, Collections.singletonList(featureId), true));
        } catch (ElementNotFoundException e) {
            return getCommon().getPlatformShell().getClientContractService().hasInstitutionFeaturesForServices(serviceIdentifier, Collections.singletonList(featureId), true);
        }
    }

    @Override
    public Map<String, ServiceStatus> getServiceStatusOfPatients(List<String> patientUids, String netId) {
        // Converts netId to the service identifier before asking the contract service.
        return getCommon().getPlatformShell().getContractService().getServiceStatusOfPatients(patientUids, InventoryMigration.netid2service(netId));
    }

    /**
     * A practice group child whose login state has a parent id gets that parent id; every other
     * case, including a child without it, gets the principal. A parent id that is not a UUID makes
     * UUID.fromString throw.
     */
    @Override
    public UUID getPossibleGroupPracticeUid() {
        if (PracticeGroupShellUtil.isPracticeGroupChild(getCommon().getPlatformShell())) {
            String cgmUid = getCommon().getPlatformShell().getLoginState().getPracticeGroupParentCgmId();
            if (StringUtils.isNotEmpty(cgmUid)) {
                return UUID.fromString(cgmUid);
            }
        }
        return getPrincipal();
    }

    /**
     * Same as getPossibleGroupPracticeUid, but the parent is used only when the shell reports that
     * it also shares its calendar.
     */
    private UUID getPossibleGroupPracticeUidWithSharedCalendar() {
        if (PracticeGroupShellUtil.isPracticeGroupChildAndParentWithSharedCalendar(getCommon().getPlatformShell())) {
            String cgmUid = getCommon().getPlatformShell().getLoginState().getPracticeGroupParentCgmId();
            if (StringUtils.isNotEmpty(cgmUid)) {
                return UUID.fromString(cgmUid);
            }
        }
        return getPrincipal();
    }

    /**
     * Gets a new service object for members of the group practice if present,
     * else returns the current service object.
     *
     * @return the group practice service object (maybe this)
     */
    @Deprecated
    private EsProService mayBeDataFromGroupPractice() {
        // Each call builds a new service object on the group practice session.
        if (session.getGroupPracticeSession() != null) {
            return new EsProService(getCommon().getSession().getGroupPracticeSession());
        } else {
            return this;
        }
    }

    /**
     * Gets a new service object for members of a group practice if present with flag sharedCalendarConfig active,
     * else returns the current service object.
     *
     * @return the group practice service object (maybe this)
     */
    @Deprecated
    private EsProService mayBeSharedCalendarDataFromGroupPractice() {
        // Comparing with this tells whether a group practice session exists. That session's own
        // configuration is then read and must exist, since getInstitutionConfig throws when it is
        // missing.
        EsProService groupPracticeSession = mayBeDataFromGroupPractice();
        if (groupPracticeSession != this) {
            //check for shared calendar parent config
            if (BooleanHelper.valueOf(groupPracticeSession.getInstitutionConfig().getProperties().get(InstitutionConfigOption.sharedCalendarConfig.name()))) {
                return groupPracticeSession;
            }
        }
        return this;
    }

    /**
     * Guest bookings always qualify. Otherwise the patient must be present with a cgm id that
     * parses as a UUID; each failing case is logged at debug level and gives false.
     */
    public boolean isAllowedToSendPatientEmail(Appointment appointment) {
        if (AppointmentUtils.isGuestBooking(appointment.getPatient(), appointment.getPseudo())) {
            return true;
        }

        boolean rc = false;
        Patient patient = appointment.getPatient();
        if (patient == null) {
            log.debug("No appointment status email will be sent = > patient == null");
        } else if (StringUtils.isEmpty(patient.getCgmId())) {
            log.debug("No appointment status email will be sent = > patient Uid is empty");
        } else {
            try {
                UUID.fromString(patient.getCgmId());
                rc = true;
            } catch (Exception exn) {
                log.debug("No appointment status email will be sent = > illegal patient Uid");
            }
        }

        return rc;
    }


    /**
     * A null reminder gives false. Email reminders need a valid email and SMS reminders a valid
     * mobile number, the latter parsed for the country of the JVM default locale, not the session
     * locale. Any other channel is refused. Channel codes are compared ignoring case.
     */
    private boolean validReminderChannel(String email, String mobil, Reminder reminder) {
        boolean isAllowed = false;
        if (reminder != null) {
            isAllowed = true;
            if (StringUtils.equalsIgnoreCase(NotificationChannel.EMAIL.getCode(), reminder.getChannel())) {
                if (!isValidEmail(email)) {
                    isAllowed = false;
                    log.info("No notification will be created  => patient email address is missing or incorrect! ({})", email);
                }
            } else if (StringUtils.equalsIgnoreCase(NotificationChannel.SMS.getCode(), reminder.getChannel())) {
                if (!isValidMobileNumber(mobil, Locale.getDefault().getCountry())) {
                    isAllowed = false;
                    log.info("No notification will be created  => patient mobile phone number is missing or incorrect! ({})", mobil);
                }
            } else {
                log.info("Unknown notification channel({})!", reminder.getChannel());
                isAllowed = false;
            }
        }
        return isAllowed;
    }

    /**
     * A null or empty address gives false without creating a validator; otherwise validate is
     * called with true as its second argument.
     */
    public boolean isValidEmail(String email) {
        if (StringUtils.isNotEmpty(email)) {
            EmailValidator emailValidator = new EmailValidator();
            return emailValidator.validate(email, true);
        }

        return false;
    }

    /**
     * The number is parsed with countryCode as the default region, so a number without a country
     * prefix is read as a number of that region, and then checked with
     * PhoneNumberUtil.isValidNumber. Parse failures are logged and give false, as do null or empty
     * numbers.
     */
    public boolean isValidMobileNumber(String number, String countryCode) {
        if (StringUtils.isNotEmpty(number)) {
            PhoneNumberUtil phoneNumberUtil = PhoneNumberUtil.getInstance();
            try {
                Phonenumber.PhoneNumber phoneNumber = phoneNumberUtil.parse(number, countryCode);
                if (phoneNumber == null) {
                    return false;
                }
                return phoneNumberUtil.isValidNumber(phoneNumber);
            } catch (NumberParseException e) {
                log.warn("Incorrect phone number {} for country {}", number, countryCode, e);
            }
        }
        return false;
    }

    @Override
    public String getLifeKeyEmailAddress(UUID patientUid) {
        // A null patient id gives null without calling the claim service.
        if (patientUid != null) {
            return getCommon().getPlatformShell().getClaimService().findValidUsername(patientUid.toString());
        }
        return null;
    }


    /**
     * Gets the platform shell of the group practice if present,
     * else returns null.
     *
     * @return the group practice platform shell or null
     */
    public Shell getGroupPracticePlatformShell() {
        // Builds a throwaway service object on the group practice session only to reach its
        // platform shell; null means no group practice session exists.
        if (session.getGroupPracticeSession() != null) {
            EsProService gpProService = new EsProService(getCommon().getSession().getGroupPracticeSession());
            return gpProService.getCommon().getPlatformShell();
        } else {
            return null;
        }
    }

    /**
     * Does nothing when the participant already has a configuration. Otherwise a property map is
     * built and handed to createConfigForCurrentInstitution. The map holds practiceName only for a
     * group practice with a non-empty reference institution that can be found; refInstitution must
     * then parse as a UUID.
     */
    @Override
    public void initConfig(UUID participantUid, String refInstitution, boolean forGroupPractice) {
        Shell platformShell = getCommon().getPlatformShell();
        try {
            platformShell.getInstitutionAdminService().getInstitutionConfig(participantUid.toString());
        } catch (InstitutionConfigNotFoundException ignored) {
            //institution config not existing, create new
            InstitutionConfig institutionConfig = new InstitutionConfig();
            institutionConfig.setId(participantUid.toString());
            Map<String, String> map = new HashMap<>();
            if (forGroupPractice && !StringTools.isEmpty(refInstitution)) {
                try {
                    Organization inst = getCommon().getOrganization(UUID.fromString(refInstitution));
                    map.put("practiceName", inst.getName());
                } catch (ElementNotFoundException ignored1) {
                    //no institution found
                }
            }
            platformShell.getInstitutionAdminService().createConfigForCurrentInstitution(map);
        }
    }

    @Override
    public byte[] downloadDialogAttachment(String recipient, String messageId, String internalId, int fromByte, int toByte, int contentSize) {
        // Passes the byte range and the content size to the dialog service for a partial
        // attachment download.
        return getCommon().getPlatformShell().getDialogService().getPartialMessageAttachmentContent(messageId, internalId, fromByte, toByte, contentSize);
    }

    /**
     * ACCEPTED assigns the appointment's questionnaires with notification, REJECTED deletes them,
     * and any other status does nothing. Failures inside the branch are logged as warnings and do
     * not reach the caller.
     */
    @Override
    public void processQuestionnaire(String institutionUid, IEsAppointmentDpo appointment, String newStatus) {
        String appointmentId = appointment.getUid();
        try {
            if (EsAppointmentStatus.ACCEPTED.name().equals(newStatus)) {
                assignQuestionnairesWithNotification(appointmentId);
            } else if (EsAppointmentStatus.REJECTED.name().equals(newStatus)) {
                deleteQuestionnairesByAppointmentId(appointmentId);
            }
        } catch (Exception e) {
            log.warn("Failed to handle questionnaires (status:{} appointment uid:{}) ", newStatus, appointment.getUid(), e);
        }
    }

    private void assignQuestionnairesWithNotification(String appointmentId) {
        // Questionnaires are tied to an appointment through a trigger of type APPOINTMENT whose
        // object id is the appointment id; the deletion below filters on the same pair.
        QuestionnaireTrigger trigger = new QuestionnaireTrigger();
        trigger.setType(QuestionnaireTriggerType.APPOINTMENT);
        trigger.setObjectId(appointmentId);
        getCommon().getPlatformShell().getQuestionnaireService().assignQuestionnairesWithNotification(trigger);
    }

    private void deleteQuestionnairesByAppointmentId(String appointmentId) {
        QuestionnaireTriggerFilter filter = new QuestionnaireTriggerFilter();
        filter.setType(QuestionnaireTriggerType.APPOINTMENT);
        filter.setObjectIds(Collections.singletonList(appointmentId));
        getCommon().getPlatformShell().getQuestionnaireService().deleteQuestionnairesByFilter(filter);
    }

    @Override
    public byte[] downloadQuestionnaireAttachment(String recipient, String questionnaireId, String internalId, int fromByte, int toByte, int contentSize) {
        return getCommon().getPlatformShell().getQuestionnaireService().getPartialQuestionnaireAttachmentContent(questionnaireId, internalId, fromByte, toByte, contentSize);
    }

    @Override
    public Integer getSubmittedQuestionnaireCount(String institutionId, String patientId, String appointmentUid) {
        // The long count is narrowed to int and boxed. Without an appointment uid, the trigger
        // collection passed along is null.
        return (int) getCommon().getPlatformShell().getQuestionnaireService().getSubmittedQuestionnaireCount(institutionId, patientId, getQuestionnaireTriggers(appointmentUid));
    }

    private Collection<QuestionnaireTrigger> getQuestionnaireTriggers(String appointmentUid) {
        // Returns null, not an empty list, for an empty uid, and the questionnaire service
        // receives that null.
        Collection<QuestionnaireTrigger> triggerList = null;
        if (StringUtils.isNotEmpty(appointmentUid)) {
            QuestionnaireTrigger trigger = new QuestionnaireTrigger();
            trigger.setType(QuestionnaireTriggerType.APPOINTMENT);
            trigger.setObjectId(appointmentUid);
            triggerList = new ArrayList<>();
            triggerList.add(trigger);
        }
        return triggerList;
    }

    @Override
    public Collection<Questionnaire> getSubmittedQuestionnaires(String institutionId, String patientId, String appointmentUid) {
        return getCommon().getPlatformShell().getQuestionnaireService().getSubmittedQuestionnaires(institutionId, patientId, getQuestionnaireTriggers(appointmentUid));
    }

    @Override
    public String getPhysicianNameByExId(String exId) {
        // Any lookup failure results in null and a warning, never an exception.
        try {
            Physician physician = getPhysicianByExId(exId);
            if (physician != null) {
                return physician.getName();
            }
        } catch (PhysicianNotFoundException exception) {
            // nothing to do here
        }

        log.warn("Couldn't find the physician's name with exId {}! Generating of notifications possible will fail!", exId);
        return null;
    }

    @Override
    public Physician getPhysicianByExId(String exId) {
        // The physician cache is keyed by external id. An empty id, a cache miss and a null entry
        // all end in PhysicianNotFoundException.
        if (StringUtils.isNotEmpty(exId)) {
            try {
                Physician physician = getCommon().getCacheManager().getPhysicianCache().get(exId);
                if (physician != null) {
                    return physician;
                }
            } catch (ElementNotFoundException e) {
                e.printStackTrace();
            }
        }
        throw new PhysicianNotFoundException(StringTools.formatMessage("Couldn't find physician with exId={0}!", exId));
    }

    /**
     * Finds the appointment and requires a patient with a cgm id and a connection state for the
     * physician's external id. It then resolves the physician id and sends the payment request
     * through the possibly shared group practice service, logging the response.
     */
    @Override
    public void requestAppointmentOnlinePayment(String appointmentId, String appointmentExId, String calendarExId, Integer amount, String currency, String paymentDescription) throws ElementNotFoundException {
        Appointment appointment = findAppointment(appointmentId, appointmentExId, calendarExId);
        if (appointment.getPatient() == null || StringUtils.isEmpty(appointment.getPatient().getCgmId())) {
            throw new BadArgumentException("Functionality only allowed for patients with LIFE KEY!");
        }

        // Check EL-Vi Account required!
        if (checkUserConnectionStatusForPhysicianExId(appointment.getPhysicianExId()) == null) {
            throw new BadStateException(StringTools.formatMessage("Physician {0} has no ElVi Account. Cannot request Online Payment!", appointment.getPhysicianExId()));
        }

        String refPhysician = appointment.getPhysicianId();
        EsProService esProService = mayBeSharedCalendarDataFromGroupPractice();
        // Without a physician id on the appointment, the id is taken from an appointment type of
        // the appointment's calendar whose external id equals the appointment's type external id.
        // When several match, the last one wins; when none matches, refPhysician keeps its empty
        // value.
        if (StringUtils.isEmpty(refPhysician)) {
            // getCalendar is called on the selected service object, so with a shared calendar the
            // calendar is read under the group practice session's principal.
            Calendar calendar = esProService.getCalendar(appointment.getCalendarExId());
            Collection<AppointmentType> appointmentTypesByCalendarIds = esProService.getCommon().getPlatformShell().getAppointmentConfigService().findAppointmentTypesByCalendarIds(Collections.singleton(calendar.getId()));
            for (AppointmentType appointmentType : appointmentTypesByCalendarIds) {
                if (StringUtils.equals(appointmentType.getExId(), appointment.getTypeExId())) {
                    refPhysician = appointmentType.getPhysicianId();
                }
            }
        }
        AppointmentPaymentDetails paymentDetails = new AppointmentPaymentDetails();
        paymentDetails.setAppointmentId(appointment.getId());
        paymentDetails.setPhysicianId(refPhysician);
        paymentDetails.setPatientCgmId(appointment.getPatient().getCgmId());
        paymentDetails.setAmount(amount);
        paymentDetails.setCurrency(currency);
        paymentDetails.setPaymentDescription(paymentDescription);

        PaymentIntentResponse paymentIntentResponse = esProService.getCommon().getPlatformShell().getStripeService().requestAppointmentOnlinePayment(paymentDetails);
        logPaymentIntentResponse(paymentIntentResponse);
    }

    private void logPaymentIntentResponse(PaymentIntentResponse p) {
        log.debug("paymentIntentResponse: status={}, customer={}, amount={} {}, receipt_email={}, method={}, processId={}, cancellation_reason={}, description={} ", p.getStatus(), p.getCustomer(), p.getAmount(), p.getCurrency(), p.getReceipt_email(), p.getPayment_method(), p.getPaymentProcessId(), p.getCancellation_reason(), p.getDescription());
    }

    @Override
    public ElViUserInformationState checkUserConnectionStatusForPhysicianExId(String physicianIdentifierId) {
        return getCommon().getPlatformShell().getClientElViService().determineUserConnectionStatusByPhysicianExId(physicianIdentifierId);
    }

    @Override
    public boolean cancelAppointmentOnlinePayment(IEsAppointmentDpo requestAppointment, String cancellationReason) throws ElementNotFoundException {
        Appointment appointment = findAppointment(requestAppointment.getUid(), requestAppointment.getExId(), requestAppointment.getCalendarExId());
        // Only an appointment in ONLINE_PAYMENT_REQUESTED can be cancelled. After the cancel
        // request the appointment is loaded again, and true is returned only when its stored
        // status is now ONLINE_PAYMENT_ABANDONED.
        if (!PaymentStatus.ONLINE_PAYMENT_REQUESTED.equals(appointment.getPaymentStatus())) {
            throw new BadArgumentException("There is no payment request sent in order to be cancelled");
        }
        AppointmentPaymentDetails paymentDetails = new AppointmentPaymentDetails();
        paymentDetails.setAppointmentId(appointment.getId());
        paymentDetails.setCancellationReason(cancellationReason);
        PaymentIntentResponse paymentIntentResponse = mayBeSharedCalendarDataFromGroupPractice().getCommon().getPlatformShell().getStripeService().cancelAppointmentOnlinePayment(paymentDetails);
        logPaymentIntentResponse(paymentIntentResponse);

        appointment = findAppointment(requestAppointment.getUid(), requestAppointment.getExId(), requestAppointment.getCalendarExId());
        return PaymentStatus.ONLINE_PAYMENT_ABANDONED.equals(appointment.getPaymentStatus());
    }

    @Override
    public PaymentStatus getPaymentStatus(String institutionUid, IEsAppointmentDpo requestAppointment) throws ElementNotFoundException {
        // A missing appointment is rethrown with context, keeping the original exception as its
        // cause.
        try {
            return findAppointment(requestAppointment.getUid(), requestAppointment.getExId(), requestAppointment.getCalendarExId()).getPaymentStatus();
        } catch (ElementNotFoundException e) {
            throw new ElementNotFoundException("While receiving payment status", e);
        }
    }

    @Deprecated
    @Override
    public void synchronizeEsBookingConfiguration(EsBookingConfigTSGBTG bookingConfig) {
        // The calendar cache is cleared before the booking configuration is synchronized, so later
        // getCalendar calls do not return entries from before the change.
        getCommon().getCacheManager().getCalendarCache().reset();
        getIL().synchronizeEsBookingConfiguration(bookingConfig);
    }

    @Deprecated
    @Override
    public EsInstitutionBookingConfigDpo getBookingConfig(String institutionUid) {
        // Reads the booking configuration for the institution through the information layer, with
        // the flag false.
        return getIL().getBookingConfig(institutionUid, false);

    }


}
