package com.minetro.vitax.client.api;
import static com.minetro.vitax.client.ws.api.data.ClientErrorType.*;

import com.jalmenex.life.client.Shell;
import com.jalmenex.life.messaging.dto.NotificationChannel;
import com.jalmenex.life.security.dto.PreLoginResult;
import com.jalmenex.life.security.dto.ProUser;
import com.jalmenex.life.security.dto.ProUserInstitutionData;
import com.jalmenex.life.security.dto.ProUserInstitutionStatus;
import com.jalmenex.life.security.dto.ProUserRole;
import com.jalmenex.life.security.dto.ProUserType;
import com.jalmenex.life.security.exceptions.AuthenticationException;
import com.jalmenex.life.shared.cdm.Person;
import com.jalmenex.life.shared.cdm.Telecom;
import com.minetro.vitax.client.InstitutionFeatureService;
import com.minetro.vitax.client.OfficeModel;
import com.minetro.vitax.client.RemotePatientUtil;
import com.minetro.vitax.client.VxClient;
import com.minetro.vitax.client.data.ContractEsFeatureType;
import com.minetro.vitax.client.data.docportal.DpRemotePatient;
import com.minetro.vitax.client.data.docportal.DpVerifyProUserName;
import com.minetro.vitax.client.data.docportal.NotificationType;
import com.minetro.vitax.client.tasks.SendNotificationTask;
import com.minetro.vitax.client.tasks.SynchronizeRemotePatientsTask;
import com.minetro.vitax.client.ws.api.data.ClientException;
import com.minetro.vitax.exceptions.BusinessException;
import com.minetro.vitax.information.api.NetworkType;
import com.minetro.vitax.util.StringTools;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.joda.time.DateTime;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ClientAPI {

    private static final Logger log = LoggerFactory.getLogger(ClientAPI.class);

    /**
     * RemotePatientUtil fills the three change lists and the returned list. When anything changed,
     * the changes are sent asynchronously and this method does not wait for them. One log id is
     * shared by every task of the run. An empty buffer from the caller receives a random UUID the
     * caller can read afterwards. A null buffer is replaced by one the caller never sees.
     */
    private List<DpRemotePatient> executeSynchronizeRemotePatients(UUID institutionUid, ArrayList<DpRemotePatient> dpAisPatients, DateTime lastSyncDate, boolean allPatients, StringBuffer taskExecuterLogId)
            throws ClientException {
        final List<com.jalmenex.life.client.data.prostorage.Patient> additions = new ArrayList<>();
        final List<com.jalmenex.life.client.data.prostorage.Patient> changes = new ArrayList<>();
        final List<com.jalmenex.life.client.data.prostorage.Patient> deletions = new ArrayList<>();
        final List<DpRemotePatient> result = new ArrayList<>();

        long t1 = System.currentTimeMillis();
        RemotePatientUtil remotePatientUtil = new RemotePatientUtil();
        remotePatientUtil.prepareRemotePatientSynchronization(institutionUid, dpAisPatients, lastSyncDate, allPatients, additions, changes, deletions, result);
        log.debug("synchronizeRemotePatients.prepareRemotePatientSynchronization()  took {} ms", System.currentTimeMillis() - t1);

        if (CollectionUtils.isNotEmpty(additions) || CollectionUtils.isNotEmpty(changes) || CollectionUtils.isNotEmpty(deletions)) {
            if (taskExecuterLogId == null) {
                taskExecuterLogId = new StringBuffer();
            }
            if (StringUtils.isEmpty(taskExecuterLogId.toString())) {
                taskExecuterLogId.append(UUID.randomUUID());
            }
            performDivideAndExecuteRemotePatientsThread(institutionUid, taskExecuterLogId, additions, changes, deletions);
        }
        return result;
    }

    private void performDivideAndExecuteRemotePatientsThread(UUID institutionUid, StringBuffer taskExecuterLogId, List<com.jalmenex.life.client.data.prostorage.Patient> additions, List<com.jalmenex.life.client.data.prostorage.Patient> changes, List<com.jalmenex.life.client.data.prostorage.Patient> deletions) {
        // Chunking and dispatch run on a new thread, so executeSynchronizeRemotePatients returns
        // its result before any patient task is submitted. The three lists belong to that thread
        // from here on and are cleared by it.
        new Thread(() -> diveAndExecuteRemotePatients(institutionUid, taskExecuterLogId, additions, changes, deletions)).start();
    }

    private void diveAndExecuteRemotePatients(UUID institutionUid, StringBuffer taskExecuterLogId, List<com.jalmenex.life.client.data.prostorage.Patient> additions, List<com.jalmenex.life.client.data.prostorage.Patient> changes, List<com.jalmenex.life.client.data.prostorage.Patient> deletions) {
        // Patients per SynchronizeRemotePatientsTask. The default of 300 stays when the option is
        // absent or not an integer. The value is used as divisor and slice length, so it must be
        // positive.
        int maxRecSize = 300;
        final String s = VxClient.getClientConfigOption("Client", "SyncRemotePatientSize");
        if (s != null) {
            try {
                maxRecSize = Integer.parseInt(s);
            } catch (final NumberFormatException exn) {
                log.warn("Could not read Client SyncRemotePatientSize from config file.", exn);
            }
        }
        long t1 = System.currentTimeMillis();
        // Additions are sent first, then changes, then deletions. Each list is cleared once its
        // chunks have been copied into tasks.
        divideAndExecute(institutionUid, additions, "new", maxRecSize, taskExecuterLogId);
        additions.clear();
        divideAndExecute(institutionUid, changes, "change", maxRecSize, taskExecuterLogId);
        changes.clear();
        divideAndExecute(institutionUid, deletions, "delete", maxRecSize, taskExecuterLogId);
        deletions.clear();
        log.debug("synchronizeRemotePatients.divideAndExecute()  took {} ms", System.currentTimeMillis() - t1);
        log.info("Synchronization of remote patients completed");
    }

    private void divideAndExecute(UUID institutionUid, List<com.jalmenex.life.client.data.prostorage.Patient> patients, String action, int maxRecSize, StringBuffer taskExecuterLogId) {
        // Runs size / maxRecSize + 1 times. With 650 patients and 300 per chunk, n = 0, 1, 2 gives
        // [0,300), [300,600) and [600,650). With exactly 600, the third pass gives fromIdx = toIdx
        // = 600 and is skipped.
        for (int n = 0; n <= (patients.size() / maxRecSize); n++) {
            int fromIdx = n * maxRecSize;
            int toIdx = fromIdx + Math.min(patients.size() - (n * maxRecSize), maxRecSize);
            // Skips the empty trailing slice that occurs when the size is a multiple of
            // maxRecSize. An empty list sends nothing.
            if (toIdx > fromIdx) {
                // Copies the slice instead of keeping a subList view, because
                // diveAndExecuteRemotePatients clears the source list right after this call, which
                // would empty or invalidate a view still held by the task.
                List<com.jalmenex.life.client.data.prostorage.Patient> sendPatients = new ArrayList<>(patients.subList(fromIdx, toIdx));
                if (taskExecuterLogId == null) {
                    taskExecuterLogId = new StringBuffer();
                }
                // Only the first chunk can append an id. Later chunks find it set and reuse it,
                // and a non-empty id from the caller is kept.
                if (StringUtils.isEmpty(taskExecuterLogId.toString())) {
                    taskExecuterLogId.append(UUID.randomUUID());
                }
                log.info("{} RemotePatients: size: {} fromIdx: {} toIdx: {} ", action, sendPatients.size(), fromIdx, toIdx);
                performLocalBackgroundTask(institutionUid, new SynchronizeRemotePatientsTask(institutionUid,
                        sendPatients, action), taskExecuterLogId.toString(), true);
            }

        }
    }

    /**
     * send a notification.
     *
     * @param institutionUid
     *            Institution UID
     * @param type
     *            Notification type
     * @param params
     *            Parameters
     */
    public String sendNotification(UUID institutionUid, NotificationType type, Map<String, List<String>> params) throws BusinessException {
        return performLocalBackgroundTask(institutionUid, new SendNotificationTask(institutionUid, type, params));
    }

    public String sendInvitation(UUID institutionUid, NotificationChannel notificationChannel,
            String contextId, Person personalData, String aisToken, String vxPatientId)
            throws ClientException {

        OfficeModel instance = OfficeModel.getInstance(institutionUid);

        // Only SMS invitations are sent. Any other channel returns null and sends nothing.
        if (notificationChannel.equals(NotificationChannel.SMS)) {
            String mobilePhone = null;

            Collection<Telecom> telecoms = personalData.getTelecoms();
            // The first telecom whose type code is PHONE_MOBILE, ignoring case, wins. Entries
            // without a type are skipped.
            for (Telecom telecom : telecoms) {
                if ((telecom.getType() != null) && telecom.getType().getCode().equalsIgnoreCase("PHONE_MOBILE")) {
                    mobilePhone = telecom.getTelecomData();
                    break;
                }
            }

            if (StringUtils.isNotEmpty(mobilePhone)) {
                // Validation uses the country of the JVM default locale, so the accepted numbers
                // depend on where the client runs.
                if (!instance.getEServices().isValidMobileNumber(mobilePhone,
                        Locale.getDefault().getCountry())) {
                    throw new ClientException(ILLEGAL_ARGUMENTS,
                            "Incorrect phone number " + mobilePhone + " for country " + Locale.getDefault().getCountry());
                }
            } else {
                throw new ClientException(MISSING_ARGUMENTS, "Mobile phone number");
            }

            SendNotificationTask sendNotificationTask = new SendNotificationTask(institutionUid, NotificationType.ONBOARDING, notificationChannel,
                    mobilePhone, contextId, personalData, aisToken);
            sendNotificationTask.setVxPatientId(vxPatientId);
            return performLocalBackgroundTask(institutionUid, sendNotificationTask);
        }
        return null;
    }

    public String findPatientByHashValues(UUID institutionUid, String featureId, Person personalData) {
        String patientUid = null;
        // Any Throwable, Errors included, is logged and turns into null. A null return therefore
        // also covers a failed lookup.
        try {
            patientUid = OfficeModel.getInstance(institutionUid, false).getClientContractService().
                    hasParticipantFeature(personalData, ContractEsFeatureType.getPatientFeatureIdentifier(featureId));
        } catch (Throwable e) {
            log.error("Error while executing findPatientByHashValues->hasParticipantFeature", e);
        }
        return patientUid;
    }

    /**
     * Update institution configuration values in EServiceStore.
     *
     * @param institutionUid
     * @param storeSettings
     *            Key/value map with the parameters to update
     */
    public void updateInstitutionConfig(UUID institutionUid,
            Map<String, String> storeSettings) {
        OfficeModel.getInstance(institutionUid).getEServices().updateAdminSettings(storeSettings);
    }

    /**
     * Update pro user.
     *
     * @param institutionUid
     *            the institution uid
     * @param proUser
     *            the data of the pro user
     * @param password
     *            the current password
     * @param roles
     * @param newUserName
     * @param newPassword
     */
    public String updateProUser(UUID institutionUid, ProUser proUser,
            String password, List<String> roles, String newUserName, String newPassword)
            throws ClientException {
        // Refused with INSTITUTION_NOT_JOINED unless the institution joined WEBACCESS on the
        // ESERVICES network. createProUser and verifyProUserName start with the same check.
        boolean webAccessEnable = InstitutionFeatureService.
                isFeatureStatusOfInstitutionJoined(institutionUid, NetworkType.ESERVICES.getNetId(),
                        ContractEsFeatureType.WEBACCESS.getId());
        if (!webAccessEnable) {
            throw new ClientException(INSTITUTION_NOT_JOINED,
                    ContractEsFeatureType.WEBACCESS.getId());
        } else {
            if (StringUtils.isEmpty(proUser.getUserName())) {
                throw new ClientException(MISSING_USER_NAME);
            }

            // A wrong current password fails at the login, before anything is changed.
            try {
                // login pro user to determine their id
                Shell proUserShell = OfficeModel.getInstance(institutionUid)
                        .loginProUser(proUser.getUserName(), password, newPassword);

                proUser.setId(proUserShell.getLoginState().getProUserId());

                if (StringUtils.isNotEmpty(newUserName)) {
                    proUser.setUserName(newUserName);
                }

                // The profile is written only when a new user name, first name or last name is
                // given, and then an email address is required.
                if (StringUtils.isNotEmpty(newUserName)
                        || StringUtils.isNotEmpty(proUser.getLastName())
                        || StringUtils.isNotEmpty(proUser.getFirstName())) {
                    if (StringUtils.isEmpty(proUser.getEmail())) {
                        throw new ClientException(MISSING_EMAIL_ADDRESS);
                    }
                    proUserShell.getProUserService().updateProUserProfile(proUser);
                }
                // All role names are resolved before updateRoles, so one unknown name rejects the
                // whole set. The profile update above has already been sent by then.
                if (CollectionUtils.isNotEmpty(roles)) {
                    final OfficeModel office = OfficeModel.getInstance(institutionUid);
                    final Collection<ProUserRole> proUserRoles = new ArrayList<>();

                    if (CollectionUtils.isNotEmpty(roles)) {
                        Collection<ProUserRole> rolesForInstitution = findProUserRolesOfInstitution(institutionUid, office);
                        for (String role : roles) {
                            ProUserRole validRole = getValidProUserRole(role, rolesForInstitution);
                            if (validRole == null) {
                                throw new ClientException(ILLEGAL_ARGUMENTS, role + " is not a valid role!");
                            }
                            proUserRoles.add(validRole);
                        }
                    }

                    if (CollectionUtils.isNotEmpty(proUserRoles)) {
                        office.getProUserService().updateRoles(proUser.getId(), proUserRoles);
                    }
                }

            } catch (Exception exn) {
                // ClientExceptions keep their error type. Anything else becomes
                // UPDATE_PROUSER_ERROR with the localized message.
                if (exn instanceof ClientException) {
                    throw (ClientException) exn;
                }
                throw new ClientException(UPDATE_PROUSER_ERROR, exn.getLocalizedMessage());
            }
            // This is the id read from the login state.
            return proUser.getId();
        }
    }

    /**
     * Verify if username exists and/or is valid (has the expected password) for institution.
     *
     * @param institutionUid
     *            the institution uid
     * @param username
     * @param password
     * @return the DpVerifyProUserName
     * @throws ClientException
     */
    public DpVerifyProUserName verifyProUserName(UUID institutionUid, String username, String password)
            throws ClientException {
        DpVerifyProUserName result = new DpVerifyProUserName();

        boolean webAccessEnable = InstitutionFeatureService.
                isFeatureStatusOfInstitutionJoined(institutionUid, NetworkType.ESERVICES.getNetId(),
                        ContractEsFeatureType.WEBACCESS.getId());
        if (!webAccessEnable) {
            throw new ClientException(INSTITUTION_NOT_JOINED,
                    ContractEsFeatureType.WEBACCESS.getId());
        } else {
            if (StringUtils.isEmpty(username)) {
                throw new ClientException(MISSING_USER_NAME);
            }

            result.setUsernameExists(OfficeModel.getInstance(institutionUid).getProUserService()
                    .proUserNameExists(username));
            // Login is tried only for an existing name with a non-empty password. Otherwise
            // loginOk stays as constructed.
            if (result.getUsernameExists() && StringUtils.isNotEmpty(password)) {
                try {
                    // Set first so that any exception from the login attempt leaves an explicit
                    // false.
                    result.setLoginOk(Boolean.FALSE);
                    // Creating an instance with these credentials serves as the password check.
                    // The instance itself is not kept.
                    OfficeModel.getInstance(institutionUid, username, password);
                    result.setLoginOk(Boolean.TRUE);

                } catch (Exception exn) {
                    // Any exception counts as a wrong password, and its cause is not logged.
                    log.debug("User with username {} exists but has invalid password!", username);
                }
            }
        }

        return result;
    }

    /**
     * Create pro user.
     *
     * @param institutionUid
     *            the institution uid
     * @param proUser
     *            the data of the pro user
     * @param password
     *            the password
     * @param skipNotification
     *            whether the notification of the user is skipped
     * @param roles
     *            the roles of the ProUser
     * @return the id of the pro user
     */
    public String createProUser(UUID institutionUid, ProUser proUser, String password,
            boolean skipNotification, List<String> roles) throws ClientException {
        boolean webAccessEnable = InstitutionFeatureService.
                isFeatureStatusOfInstitutionJoined(institutionUid, NetworkType.ESERVICES.getNetId(),
                        ContractEsFeatureType.WEBACCESS.getId());
        if (!webAccessEnable) {
            throw new ClientException(INSTITUTION_NOT_JOINED,
                    ContractEsFeatureType.WEBACCESS.getId());
        } else {
            if (StringUtils.isEmpty(proUser.getUserName())) {
                throw new ClientException(MISSING_USER_NAME);
            }

            if (StringUtils.isEmpty(proUser.getEmail())) {
                throw new ClientException(MISSING_EMAIL_ADDRESS);
            }

            final OfficeModel office = OfficeModel.createInstance(institutionUid, true);

            // ASSISTANT accounts without roles get Default-Assistant. An empty list passed by the
            // caller is modified in place.
            if (proUser.getAccountType() != null && proUser.getAccountType() == ProUserType.ASSISTANT
                    && CollectionUtils.isEmpty(roles)) {
                if (roles == null) {
                    roles = new ArrayList<>();
                }
                roles.add("Default-Assistant");
            }

            final List<ProUserRole> proUserRoles = new ArrayList<>();

            // Role names are resolved before any account is touched, so an unknown name aborts
            // with ILLEGAL_ARGUMENTS before registration.
            if (CollectionUtils.isNotEmpty(roles)) {
                Collection<ProUserRole> rolesForInstitution = findProUserRolesOfInstitution(institutionUid, office);

                for (String role : roles) {
                    ProUserRole validRole = getValidProUserRole(role, rolesForInstitution);
                    if (validRole == null) {
                        throw new ClientException(ILLEGAL_ARGUMENTS, role + " is not a valid role!");
                    }
                    proUserRoles.add(validRole);
                }
            }

            final boolean usernameExists = office.getProUserService().proUserNameExists(
                    proUser.getUserName());
            if (usernameExists) {
                log.debug("Found existing ProUser with username {}. Try to activate for institution {}.",
                        proUser.getUserName(), institutionUid);

                PreLoginResult preLoginResult = null;
                Shell proUserShell = null;
                Shell aisProUserShell = null;
                try {
                    // Check if username does already exists and has the same email address
                    try {
                        // The supplied password must open the existing account. A failed login is
                        // reported as USERNAME_ALREADY_EXISTS, not as an authentication error.
                        preLoginResult = office.getLoginService().proUserLogin(proUser.getUserName(), password);

                    } catch (AuthenticationException exn) {
                        throw new ClientException(USERNAME_ALREADY_EXISTS,
                                "User with username exists but has invalid account data!");
                    }

                    // The email comparison ignores case.
                    if (!StringUtils.equalsIgnoreCase(preLoginResult.getEmail(), proUser.getEmail())) {
                        throw new ClientException(INVALID_EMAIL_ADDRESS,
                                "User with username exists but with another e-mail address!");
                    }

                    log.debug("Existing ProUser with username {}. Try to activate for current institution {}.",
                            proUser.getUserName(), institutionUid);
                    // Check if user is already registered or pending for the institution
                    for (ProUserInstitutionData proUserInstitutionData : preLoginResult
                            .getProUserInstitutionData()) {
                        // The institution id is matched by suffix against the UUID string,
                        // ignoring case.
                        if (StringUtils.endsWithIgnoreCase(
                                proUserInstitutionData.getInstitutionId(),
                                institutionUid.toString())) {
                            // An already active, pending, password-reset or second-factor-reset
                            // membership returns the existing id. Roles and skipNotification are
                            // not applied, so a repeated call returns the same id without changes.
                            if ((proUserInstitutionData.getStatus() == ProUserInstitutionStatus.ACTIVE)
                                    || (proUserInstitutionData.getStatus() == ProUserInstitutionStatus.PENDING
                                    || proUserInstitutionData.getStatus()
                                    == ProUserInstitutionStatus.PASSWORD_RESET
                                    || proUserInstitutionData.getStatus()
                                    == ProUserInstitutionStatus.SECOND_FACTOR_RESET)) {
                                log.debug("Existing ProUser {} has the acceptable status {}.",
                                        proUser.getUserName(),
                                        proUserInstitutionData.getStatus().name());
                                return preLoginResult.getId();

                            } else {
                                throw new ClientException(USERNAME_ALREADY_EXISTS,
                                        StringTools.formatMessage("User with username exists but has an unauthorized status {0}.",
                                                new Object[]{proUserInstitutionData.getStatus().name()}));
                            }
                        }
                    }

                    // Request institution assignment for existing ProUser
                    office.getLoginService().logout();
                    // Cleared after the explicit logout so the finally block does not log out a
                    // second time. On the earlier return or throws it is still set, and the
                    // finally block performs the logout.
                    preLoginResult = null;

                    // Only HCP accounts may join a further institution. Every other type,
                    // including a null type, ends in CREATE_PROUSER_ERROR.
                    if (proUser.getAccountType() != null
                            && proUser.getAccountType() == ProUserType.HCP) {
                        log.debug("ProUser exists in another institution. Try to assign to current institution");
                        proUserShell = OfficeModel.getInstance(institutionUid).loginProUser(
                                proUser.getUserName(),
                                password,
                                null);

                        // Request Pro User for current institution
                        ProUser result = proUserShell.getRegistrationService()
                                .requestProUserForInstitution(null,
                                        null,
                                        institutionUid.toString(),
                                        null,
                                        null,
                                        skipNotification,
                                        null);

                        // Activate/confirm Pro User for current institution
                        if (result != null) {
                            if (log.isTraceEnabled()) {
                                log.trace("activateProUserForInstitution(Collections.singleton(office.getProUserRoleService().getDefaultAdminRole()) {})",
                                        result.getId());
                            }

                            // With no roles given, the institution's default admin role is used
                            // for activation.
                            if (CollectionUtils.isEmpty(proUserRoles)) {
                                proUserRoles.add(office.getProUserRoleService().getDefaultAdminRole());
                            }

                            // Activation runs under the AIS pro user shell, not under the user's
                            // own shell.
                            aisProUserShell = OfficeModel.getInstance(institutionUid)
                                    .loginAisProUser();
                            result = aisProUserShell.getRegistrationService()
                                    .activateProUserForInstitution(new HashSet<>(proUserRoles),
                                            result.getId());

                            if (result != null) {
                                return result.getId();
                            }
                        }
                        // Assignment failed: reported as existing username below

                    } else {
                        throw new ClientException(CREATE_PROUSER_ERROR,
                                "ProUser with type ASSISTANT exists in another institution, but has to be unique!");
                    }

                } catch (Exception exn) {
                    // ClientExceptions keep their error type. Other failures become
                    // CREATE_PROUSER_ERROR.
                    if (exn instanceof ClientException) {
                        throw (ClientException) exn;
                    } else {
                        throw new ClientException(CREATE_PROUSER_ERROR, exn.getLocalizedMessage());
                    }
                } finally {
                    // The pre-login session is closed only while still open. Both shells are
                    // disposed on every exit.
                    if (preLoginResult != null) {
                        office.getLoginService().logout();
                    }

                    if (proUserShell != null) {
                        proUserShell.dispose();
                    }

                    if (aisProUserShell != null) {
                        aisProUserShell.dispose();
                    }
                }
            }

            // Reached only when the name exists and assignment to this institution returned null
            // at either step.
            if (usernameExists) {
                throw new ClientException(USERNAME_ALREADY_EXISTS, proUser.getUserName());
            }

            // Check email
            if (office.getProUserService().proUserEmailExists(proUser.getEmail())) {
                throw new ClientException(EMAIL_ALREADY_EXISTS, proUser.getEmail());

            } else {
                OfficeModel aisProUserInstance = null;
                try {
                    aisProUserInstance = OfficeModel.getInstance(institutionUid);
                    // Create new ProUser
                    final Shell aisProUserShell = aisProUserInstance.loginAisProUser();
                    // ASSISTANT accounts are registered directly with their roles. All other types
                    // are requested for the institution and then activated.
                    if (proUser.getAccountType() != null
                            && proUser.getAccountType() == ProUserType.ASSISTANT) {
                        if (log.isTraceEnabled()) {
                            // The password appears only as a mask in trace output.
                            log.trace("Start registerProUserForInstitution({}, *****, null)",
                                    proUser.getUserName());
                        }
                        proUser = aisProUserShell.getRegistrationService()
                                .registerProUserForInstitution(proUser, password, proUserRoles);
                    } else {
                        if (log.isTraceEnabled()) {
                            log.trace("Start requestProUserForInstitution({}, {}, *****, null, null, {})",
                                    proUser.getUserName(),
                                    institutionUid.toString(),
                                    skipNotification);
                        }

                        // Request Pro User for current institution
                        proUser = aisProUserShell.getRegistrationService()
                                .requestProUserForInstitution(proUser,
                                        password,
                                        institutionUid.toString(),
                                        null,
                                        null,
                                        skipNotification,
                                        null);

                        // Activate/confirm Pro User for current institution
                        if (proUser != null) {
                            if (log.isTraceEnabled()) {
                                log.trace("activateProUserForInstitution(Collections.singleton(office.getProUserRoleService().getDefaultAdminRole()) {})",
                                        proUser.getId());
                            }

                            if (CollectionUtils.isEmpty(proUserRoles)) {
                                proUserRoles.add(office.getProUserRoleService().getDefaultAdminRole());
                            }

                            proUser = aisProUserShell.getRegistrationService()
                                    .activateProUserForInstitution(new HashSet<>(proUserRoles),
                                            proUser.getId());
                        }
                    }

                    // A null result from a registration step returns null instead of throwing.
                    if (proUser == null) {
                        return null;
                    } else {
                        return proUser.getId();
                    }

                } catch (Exception exn) {
                    // Every failure here, including a ClientException, is logged and rethrown as
                    // CREATE_PROUSER_ERROR with the plain message.
                    log.error("Error creating ProUser!", exn);
                    throw new ClientException(CREATE_PROUSER_ERROR, exn.getMessage());
                } finally {
                    // Disposes the OfficeModel instance used for the AIS login, on success and
                    // failure alike.
                    if (aisProUserInstance != null) {
                        aisProUserInstance.dispose();
                    }
                }
            }
        }
    }

}
