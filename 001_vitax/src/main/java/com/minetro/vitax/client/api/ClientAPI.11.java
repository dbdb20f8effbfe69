package com.minetro.vitax.client.api;

import com.jalmenex.life.appointment.dto.Physician;
import com.jalmenex.life.appointment.exceptions.ElViException;
import com.jalmenex.life.appointment.exceptions.PhysicianNotFoundException;
import com.jalmenex.life.appointment.helper.BooleanHelper;
import com.jalmenex.life.client.Shell;
import com.jalmenex.life.client.data.invoice.Invoice;
import com.jalmenex.life.onlinepayment.dto.response.AccountAuthorizationResponse;
import com.jalmenex.life.onlinepayment.enums.PaymentStatus;
import com.jalmenex.life.onlinepayment.exceptions.StripeException;
import com.jalmenex.life.participant.dto.InstitutionConfig;
import com.jalmenex.life.practice.dto.Practice;
import com.jalmenex.life.prostorage.dto.PatientGroup;
import com.jalmenex.life.security.dto.ProUser;
import com.jalmenex.life.security.dto.ProUserInstitutionData;
import com.jalmenex.life.security.dto.ProUserInstitutionStatus;
import com.jalmenex.life.security.dto.ProUserRole;
import com.jalmenex.life.security.exceptions.AuthenticationException;
import com.jalmenex.life.shared.cdm.OpeningTime;
import com.jalmenex.life.teleconsultation.dto.ElViCreateUserRequest;
import com.jalmenex.life.teleconsultation.dto.ElViCreateUserResponse;
import com.jalmenex.life.teleconsultation.dto.ElViUserInformationState;
import com.minetro.eservices.contract.pro.IEsAppointmentDpo;
import com.minetro.vitax.client.OfficeModel;
import com.minetro.vitax.client.VxClient;
import com.minetro.vitax.client.cdpCloud.CdpAdapter;
import com.minetro.vitax.client.data.AppointmentCheck;
import com.minetro.vitax.client.data.ContractEsFeatureType;
import com.minetro.vitax.client.data.ProUserAllowance;
import com.minetro.vitax.client.data.TaskExecuterLog;
import com.minetro.vitax.client.data.docportal.DpPhysicianIdentifier;
import com.minetro.vitax.client.data.docportal.DpPractice;
import com.minetro.vitax.client.data.docportal.ElViUserStatusType;
import com.minetro.vitax.client.db.Database;
import com.minetro.vitax.client.tasks.RequestOnlinePaymentTask;
import com.minetro.vitax.client.tasks.SetProUserAllowanceTask;
import com.minetro.vitax.client.tasks.UpdateDpPhysicianIdentifierTask;
import com.minetro.vitax.client.tasks.UpdateDpPracticeTask;
import com.minetro.vitax.client.ws.api.data.ClientErrorType;
import com.minetro.vitax.client.ws.api.data.ClientException;
import com.minetro.vitax.client.ws.api.data.ClientRuntimeException;
import com.minetro.vitax.exceptions.ElementNotFoundException;
import com.minetro.vitax.exceptions.runtime.BadArgumentException;
import com.minetro.vitax.io.FileTools;
import com.minetro.vitax.util.StringTools;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

import org.apache.commons.codec.binary.Base64;
import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ClientAPI {

    private static final Logger log = LoggerFactory.getLogger(ClientAPI.class);

    /**
     * Try to reactivate a formerly deactivated pro user in a dedicated office.
     * <p>A dedicated shell is logged in via {@link OfficeModel#loginAisProUser()} for administering pro users.
     * <p>Actual situations:
     * <ul>
     *     <li/><b>{@link ProUser} without InstitutionData</b> -- returned unchanged
     *     <li/><b>{@link ProUser} with active InstitutionData</b> -- no change
     *     <li/><b>{@link ProUser} with inactive InstitutionData</b> -- reactivated
     *     <li/><b>no activated InstitutionData found</b> -- the pro user is retrieved from the office
     *     <li/><b>exception</b> -- any other error is rethrown
     * </ul>
     * @param institutionUid original institution
     * @param proUserId id of pro user to activate
     * @return activated pro user
     * @throws AuthenticationException login failed
     */
    public ProUser activateProUserForInstitution(final UUID institutionUid, final String proUserId)
            throws AuthenticationException {
        // The office is obtained outside the try so the finally block can dispose it on every
        // path. That includes the fallback lookup in the catch, which still needs a live office.
        final OfficeModel aisProUserInstance = OfficeModel.getInstance(institutionUid);
        ProUser proUser;
        try {
            final Shell aisProUserShell = aisProUserInstance.loginAisProUser();
            proUser = aisProUserShell.getProUserService().getProUserById(proUserId, null);

            // Only the first institution data entry is inspected. A user with no entries is
            // returned exactly as loaded, with no reactivation attempt.
            if (CollectionUtils.isNotEmpty(proUser.getProUserInstitutionData())) {
                final ProUserInstitutionData data = proUser.getProUserInstitutionData().iterator().next();
                if (!ProUserInstitutionStatus.ACTIVE.equals(data.getStatus())) {
                    // The reactivation result replaces the loaded user. An entry that is already
                    // ACTIVE leaves the loaded user untouched.
                    proUser = aisProUserShell.getRegistrationService().activateProUserForInstitution(null, proUserId);
                }
            }
        } catch (com.jalmenex.life.common.exceptions.BadArgumentException exn) {
            // The "no activated data" case is recognised only by this message text. Any other
            // wording, even for the same condition, is rethrown. The fallback goes through the
            // office's own pro user service rather than the admin shell, and passes Boolean.FALSE
            // instead of null.
            if (StringUtils.contains(exn.getMessage(), "No activated InstitutionData found")) {
                proUser = aisProUserInstance.getProUserService().getProUserById(proUserId, Boolean.FALSE);
            } else {
                // reactivating/retrieving by proUserService failed
                throw exn;
            }
        } finally {
            // Runs after the catch branch, so the fallback lookup above still works on an
            // undisposed office.
            aisProUserInstance.dispose();
        }
        return proUser;
    }

    /**
     * Get the institution's role matching the given name, or null if there is none.
     */
    private ProUserRole getValidProUserRole(String role, Collection<ProUserRole> rolesForInstitution) {
        // Names are compared case-insensitively and the first match wins. With duplicate names,
        // the earlier role in iteration order is returned.
        for (ProUserRole userRole : rolesForInstitution) {
            if (StringUtils.equalsIgnoreCase(userRole.getName(), role)) {
                return userRole;
            }
        }
        return null;
    }

    /**
     * @param institutionUid the institution
     * @param office office for institution ("null" if you don't know); will be needed for
     *               default roles if they are not part of the institution's roles
     */
    public Collection<ProUserRole> findProUserRolesOfInstitution(final UUID institutionUid, OfficeModel office) {
        // A null office is replaced by the institution's instance, so callers may omit it.
        if (null == office) {
            office = OfficeModel.getInstance(institutionUid);
        }
        Collection<ProUserRole> rolesForInstitution = office
                .getProUserRoleService().findRolesForInstitution(institutionUid.toString());
        // defaults already part of institution roles?
        if(!defaultRolesPartOfInstitutionRoles(office,rolesForInstitution)) {
            assert rolesForInstitution != null;
            // addAll changes the collection returned by the role service itself, so that
            // collection must be modifiable.
            rolesForInstitution.addAll(office.getProUserRoleService().getDefaultRoles());
        }
        return rolesForInstitution;
    }

    private boolean defaultRolesPartOfInstitutionRoles(OfficeModel office, Collection<ProUserRole> rolesForInstitution) {
        // A null or empty role collection counts as "defaults not present", which makes the caller
        // add the defaults.
        if(CollectionUtils.isNotEmpty(rolesForInstitution)){
            try {
                ProUserRole defaultAdminRole = office.getProUserRoleService().getDefaultAdminRole();
                String defaultAdminRoleName = defaultAdminRole.getName();

                for(ProUserRole r : rolesForInstitution) {
                    if(StringUtils.equalsIgnoreCase(r.getName(), defaultAdminRoleName)) {
                        return true;
                    }
                }
            } catch (Exception exn) {
                // A failure while loading the default admin role is logged and also treated as
                // "not present", so defaults get added instead of the call failing.
                log.warn("Couldn't load default admin role!", exn);
                return false;
            }
        }
        return false;
    }

    /**
     * Retrieve all found pro users in a pro office.
     * @param institutionUid the pro office
     */
    public Collection<ProUser> findProUsersOfInstitution(final UUID institutionUid) {
        return OfficeModel.getInstance(institutionUid)
                .getProUserService().findProUsersOfInstitution(institutionUid.toString(), null, null);
    }

    /**
     * Set allowance for given pro user.
     * @return background task id
     */
    public String setProUserAllowance(final UUID institutionUid, List<ProUserAllowance> proUserAllowances)
            throws ClientException {
        Collection<ProUser> proUsersOfInstitution = OfficeModel.getInstance(institutionUid).getProUserService()
                .findProUsersOfInstitution(institutionUid.toString(), null, null);

        // Every allowance is validated before the task is queued. One unknown id rejects the whole
        // list and no allowance is applied. Ids compare case-insensitively. If the office returns
        // null users, any non-empty list fails; an empty list passes and still starts a task.
        for (ProUserAllowance proUserAllowance : proUserAllowances) {
            boolean proUserExist = false;
            if (proUsersOfInstitution != null) {
                for (ProUser proUser : proUsersOfInstitution) {
                    if (proUser.getId().equalsIgnoreCase(proUserAllowance.getProUserId())) {
                        proUserExist = true;
                        break;
                    }
                }
            }

            if (!proUserExist) {
                throw new ClientException(ClientErrorType.UNKNOWN_PROUSER_ID, proUserAllowance.getProUserId());
            }
        }
        // The returned id can be polled with getBackgroundTaskStatus.
        return performLocalBackgroundTask(
                institutionUid, new SetProUserAllowanceTask(institutionUid, proUserAllowances));
    }

    /**
     * Delete a pro user in office.
     */
    public void deleteProUser(final UUID institutionUid, final String proUserId) {
        OfficeModel.getInstance(institutionUid).getProUserService().deleteProUserInstitutionData(proUserId);
        log.debug("ProUser {} deleted from institution {} successfully.", proUserId, institutionUid);
    }

    /**
     * Check a given task's state.
     * @param backgroundTaskId id of task to be checked
     * @return corresponding log
     */
    public TaskExecuterLog getBackgroundTaskStatus(String backgroundTaskId) {
        return Database.getInstance().getTaskExecuterLogDao().find(backgroundTaskId);
    }

    /**
     * Get opening times of the practice.
     *
     * @param institutionUid the unique identifier of the institution
     * @return the collection of opening times
     */
    public Collection<OpeningTime> getOpeningTimesOfPractice(UUID institutionUid) {
        Practice institutionData = OfficeModel.getInstance(institutionUid).getPracticeService().findByCgmUid(institutionUid.toString());
        // An unknown practice yields null rather than an empty collection, so callers must check
        // for null.
        if (institutionData != null) {
            return institutionData.getOpeningTimes();
        }
        return null;
    }

    public Collection<PatientGroup> getPatientGroupsOfPractice(UUID institutionUid) {
        return OfficeModel.getInstance(institutionUid).getPatientGroupService().getAllPatientGroups();
    }

    public void storeSpecificInstitutionAdminSettings(UUID institutionUid) {
        OfficeModel.getInstance(institutionUid, false).storeSpecificInstitutionAdminSettings(institutionUid);
    }

    /**
     * Checks the status of the ElVi User for a physician.
     *
     * @param institutionUid        The UUID of the Vitax client.
     * @param physicianIdentifierId The CGM ID of the physician.
     */
    public ElViUserInformationState checkElViUserStatus(UUID institutionUid, String physicianIdentifierId)
            throws ClientException {
        // null means "status unknown". It is kept when the lookup rejects its argument, and
        // createElViUser treats it like NOT_CONNECTED.
        ElViUserInformationState elViUserInformationState = null;
        try {
            elViUserInformationState = OfficeModel.getInstance(institutionUid)
                    .getEServices().checkUserConnectionStatusForPhysicianExId(physicianIdentifierId);
        } catch (com.jalmenex.life.common.exceptions.BadArgumentException ignored) {
            // status stays unknown (null)
        } catch (PhysicianNotFoundException exn) {
            // A missing physician surfaces here as a checked ClientException. The creation path
            // below reports the same case as a runtime exception with a different error type.
            throw new ClientException(ClientErrorType.MISSING_PHYSICIAN, exn.getMessage());
        }
        return elViUserInformationState;
    }

    /**
     * Creats an ElVi user for a physician.
     *
     * @param institutionUid          The UUID of the Vitax client.
     * @param physicianIdentifierId   The CGM ID of the physician.
     * @param elViCreateUserRequest   The request with all important user information.
     */
    public ElViCreateUserResponse createElViUser(UUID institutionUid, String physicianIdentifierId, ElViCreateUserRequest elViCreateUserRequest) throws ClientException {
        ElViUserInformationState elViUserInformationState = checkElViUserStatus(institutionUid, physicianIdentifierId);
        // Creation proceeds only when the status is unknown (null) or NOT_CONNECTED. Any other
        // status is reported as an existing user, with the status mapped for the message.
        if (null != elViUserInformationState && elViUserInformationState != ElViUserInformationState.NOT_CONNECTED) {
            throw new ClientException(ClientErrorType.ELVI_ERROR, StringTools.formatMessage(
                    "Physician already exists as ElVi user with status {0}.",
                    new Object[]{ElViUserStatusType.mapStatus(elViUserInformationState)}));
        } else {
            // All missing fields are collected into one message so the caller sees every problem
            // in a single response.
            StringBuilder err = new StringBuilder();
            if (StringUtils.isEmpty(elViCreateUserRequest.getLastName())) {
                err.append("LastName ist missing. ");
            }
            if (StringUtils.isEmpty(elViCreateUserRequest.getEmail())) {
                err.append("Email ist missing. ");
            }
            if (StringUtils.isEmpty(elViCreateUserRequest.getGender())) {
                err.append("Gender ist missing. ");
            }
            if (StringUtils.isEmpty(elViCreateUserRequest.getGender())) {
                err.append("Password ist missing. ");
            }

            if (StringUtils.isNotEmpty(err.toString())) {
                throw new ClientException(ClientErrorType.VALIDATION_ERROR, err.toString());
            }

            try {
                OfficeModel instance = OfficeModel.getInstance(institutionUid);
                Physician physician;
                physician = instance.getEServices().getPhysicianByExId(physicianIdentifierId);
                if (physician != null) {
                    // The physician's internal id is written into the caller's request object, so
                    // the request is modified as a side effect.
                    elViCreateUserRequest.setPhysicianId(physician.getId());
                    try {
                        return instance.getElViService().createElViUser(elViCreateUserRequest);
                    } catch (ElViException exn) {
                        // ElVi failures are converted to a checked ClientException carrying only
                        // the localized message.
                        throw new ClientException(ClientErrorType.ELVI_ERROR, exn.getLocalizedMessage());
                    }
                }
            } catch (PhysicianNotFoundException exn) {
                throw new ClientRuntimeException(ClientErrorType.UNKNOWN_PHYSICIAN_EXID, physicianIdentifierId);
            }
            // Reached only when the physician lookup returns null without throwing.
            throw new ClientException(ClientErrorType.MISSING_PHYSICIAN, physicianIdentifierId);
        }
    }

    /**
     * Request an appointment payment.
     *
     * @param institutionUid       the unique identifier of the institution
     * @param requestAppointment   the appointment
     * @param amount               the amount requested (e.g. 100 cents for a request on 1,00 EUR)
     * @param currency             the currency (e.g. 'EUR')
     * @param paymentDescription   the description for the payment request
     * @return the background task' id for this payment request; the status of the request can be checked
     *         with {@link ClientAPI#getBackgroundTaskStatus(String)}
     */
    public String requestOnlinePayment(
            final UUID institutionUid, final IEsAppointmentDpo requestAppointment,
            final Integer amount, final String currency, String paymentDescription)
            throws ClientException {
        // The key check runs before the task is built, so an invalid appointment never starts a
        // background task.
        AppointmentCheck.checkAppointmentKey(requestAppointment);
        // amount is in the currency's smallest unit, for example 100 with "EUR" for 1,00 EUR.
        RequestOnlinePaymentTask requestOnlinePaymentTask = new RequestOnlinePaymentTask(institutionUid, requestAppointment, amount, currency);
        requestOnlinePaymentTask.setPaymentDescription(paymentDescription);
        return performLocalBackgroundTask(institutionUid, requestOnlinePaymentTask);
    }

    /**
     * Cancel an appointment payment.
     *
     * @param institutionUid       the unique identifier of the institution
     * @param appointment          the appointment
     * @param cancellationReason   the reason of the cancellation
     * @return <code>true</code> if the payment request was cancelled, <code>false</code> if not
     */
    public boolean cancelOnlinePayment(
            final UUID institutionUid, final IEsAppointmentDpo appointment, final String cancellationReason)
            throws ClientException {
        AppointmentCheck.checkAppointmentKey(appointment);
        try {
            // Not-found errors become ILLEGAL_APPOINTMENTKEY. This package's BadArgumentException
            // becomes MISSING_PAYMENT_REQUEST.
            return OfficeModel.getInstance(institutionUid).getEServices()
                    .cancelAppointmentOnlinePayment(appointment, cancellationReason);
        } catch(ElementNotFoundException exn) {
            throw new ClientException(ClientErrorType.ILLEGAL_APPOINTMENTKEY, exn.getMessage());
        } catch(BadArgumentException exn) {
            throw new ClientException(ClientErrorType.MISSING_PAYMENT_REQUEST, exn.getMessage());
        }
    }

    /**
     * Get appointment's payment status.
     *
     * @param institutionUid       the unique identifier of the institution
     * @param requestAppointment   the appointment
     * @return the corresponding payment status
     */
    public PaymentStatus getPaymentStatus(
            final UUID institutionUid, final IEsAppointmentDpo requestAppointment)
            throws ClientException {
        AppointmentCheck.checkAppointmentKey(requestAppointment);
        try {
            return OfficeModel.getInstance(institutionUid).getEServices()
                    .getPaymentStatus(institutionUid.toString(), requestAppointment);
        } catch(ElementNotFoundException exn) {
            throw new ClientException(ClientErrorType.ILLEGAL_APPOINTMENTKEY, exn.getMessage());
        }
    }

    /**
     * Requests a Stripe account authorization for the physician.
     *
     * @param institutionUid        the unique identifier of the institution
     * @param physicianIdentifierId the physician id
     * @return account authorization response
     */
    public AccountAuthorizationResponse stripeAccountAuthorization(UUID institutionUid, String physicianIdentifierId) {
        OfficeModel instance = OfficeModel.getInstance(institutionUid);
        Physician physician;
        try {
            physician = instance.getEServices().getPhysicianByExId(physicianIdentifierId);
            // The library's BadArgumentException is wrapped in this package's unchecked
            // BadArgumentException. An unknown physician becomes a ClientRuntimeException, so this
            // method declares no checked exceptions.
            AccountAuthorizationResponse accountAuthorizationResponse = instance.getStripeService().oauth(physician.getId());
            return accountAuthorizationResponse;
        } catch(com.jalmenex.life.common.exceptions.BadArgumentException exn) {
            throw new BadArgumentException(exn);
        } catch (PhysicianNotFoundException exn) {
            throw new ClientRuntimeException(ClientErrorType.UNKNOWN_PHYSICIAN_EXID, physicianIdentifierId);
        }
    }

    /**
     * Disconnect an connected user.
     *
     * @param institutionUid        the unique identifier of the institution
     * @param physicianIdentifierId the physician id
     */
    public String disconnectStripeAccount(UUID institutionUid, String physicianIdentifierId) {
        OfficeModel instance = OfficeModel.getInstance(institutionUid);
        Physician physician;
        try {
            physician = instance.getEServices().getPhysicianByExId(physicianIdentifierId);
        } catch (PhysicianNotFoundException exn) {
            throw new ClientRuntimeException(ClientErrorType.UNKNOWN_PHYSICIAN_EXID, physicianIdentifierId);
        }
        // Lookup and disconnect sit in separate try blocks so that each failure maps to its own
        // error type: UNKNOWN_PHYSICIAN_EXID or STRIPE_ACCOUNT_ERROR.
        try {
            return instance.getStripeService().disconnect(physician.getId());
        } catch (StripeException exn) {
            throw new ClientRuntimeException(ClientErrorType.STRIPE_ACCOUNT_ERROR, exn.getLocalizedMessage());
        }
    }

    public void showPatientFileDataRecord(String base64Data) throws IOException {
        // A null payload does nothing. The Base64 data is written to a temp file with a random
        // name and a .pdf suffix.
        if (base64Data != null) {
            byte[] bytes = Base64.decodeBase64(base64Data);
            final File targetFile = File.createTempFile(UUID.randomUUID().toString(), ".pdf");
            // try-with-resources closes the stream before the file is opened, so the full content
            // is on disk when it is handed on.
            try (FileOutputStream out = new FileOutputStream(targetFile)) {
                out.write(bytes);
            }
            // The file is removed only when the JVM exits, so it stays readable after this method
            // returns.
            targetFile.deleteOnExit();
            FileTools.open(targetFile);
        }
    }

    /**
     * Results are only logged; nothing is returned.
     */
    public void getEsInvoices(String vxInstitutionUid, String vxPatientUid, String yearOfInvoice, String invoiceId) {
        OfficeModel office = OfficeModel.getInstance(UUID.fromString(vxInstitutionUid));

        Collection<Invoice> invoices = new ArrayList<>();
        // An empty invoiceId searches by patient and year. Otherwise a single invoice is fetched
        // by id, and the patient and year are ignored.
        if(StringUtils.isEmpty(invoiceId)) {
            invoices = office.getInvoiceService().getInvoices(
                    Collections.singletonList(vxPatientUid), yearOfInvoice, null, null);
        } else {
            Invoice invoiceById = office.getInvoiceService().getInvoiceById(invoiceId);
            invoices.add(invoiceById);
        }

        for (Invoice invoice : invoices)
            log.info("Invoice Id: {} - Number: {} - YearOfInvoice: {}",
                    invoice.getId(), invoice.getInvoiceNumber(), invoice.getYearOfInvoice());
    }

    public String getExternalAppointments(
            UUID institutionUid, Calendar from, Calendar until, List<String> patientExtIds,
            String practiceExtId, String range)
            throws ClientException {
        // Every CDP call below requires the bridge. Without it, INSTITUTION_NOT_JOINED is thrown
        // as a runtime exception, not as the declared ClientException.
        if (CdpAdapter.useCdpBridge(institutionUid)) {
            // Calendar bounds are converted to Date, and a missing bound is passed on as null.
            return CdpAdapter.cdpGetExternalAppointments(
                    institutionUid, from != null ? from.getTime() : null, until != null ? until.getTime() : null,
                    patientExtIds, practiceExtId, range);
        } else {
            throw new ClientRuntimeException(ClientErrorType.INSTITUTION_NOT_JOINED);
        }
    }

    public String getRooms(final UUID institutionUid) throws ClientException {
        if (CdpAdapter.useCdpBridge(institutionUid)) {
            return CdpAdapter.cdpGetRooms(institutionUid);
        } else {
            throw new ClientRuntimeException(ClientErrorType.INSTITUTION_NOT_JOINED);
        }
    }

    public Boolean setWaitStateForAppointment(
            UUID institutionUid, String appointmentId, String patientExtId, String practiceExtId,
            String waitingState, String waitingList, String waitingComment) throws ClientException {
        if (CdpAdapter.useCdpBridge(institutionUid)) {
            // The waiting state is upper-cased before forwarding, so callers may send it in any
            // case.
            return CdpAdapter.cdpSetWaitstateForAppointment(
                    institutionUid, appointmentId, patientExtId, practiceExtId, StringUtils.upperCase(waitingState),
                    waitingList, waitingComment);
        } else {
            throw new ClientRuntimeException(ClientErrorType.INSTITUTION_NOT_JOINED);
        }
    }

    public Boolean finishedProcess(
            UUID institutionUid, String featureId, String process, List<String> invokedMethods)
            throws ClientException {
        // All three conditions must hold: the process name "Onboarding" (any case), the
        // CLICKDOC_PRO_CLOUD feature, and an active bridge. Any other combination is
        // ILLEGAL_ARGUMENTS. The method never returns false.
        if (StringUtils.equalsIgnoreCase(process, "Onboarding")
                && ContractEsFeatureType.findByFeatureId(featureId) == ContractEsFeatureType.CLICKDOC_PRO_CLOUD
                && CdpAdapter.useCdpBridge(institutionUid)) {
            CdpAdapter.cdpFinishOnboarding(institutionUid, invokedMethods);
        } else {
            throw new ClientRuntimeException(ClientErrorType.ILLEGAL_ARGUMENTS);
        }
        return true;
    }

    /**
     * Update list of given physicians.
     * @param institutionUid the institution's unique identifier
     * @param physicians physicians to find and update
     * @return the background task' id, use to check for completion or errors
     */
    public String updateCdpPhysicians(final UUID institutionUid, final List<DpPhysicianIdentifier> physicians) {
        UpdateDpPhysicianIdentifierTask updatePhysicianTask =
                new UpdateDpPhysicianIdentifierTask(institutionUid, physicians);
        return performLocalBackgroundTask(institutionUid, updatePhysicianTask);
    }

    /**
     * Update practice of given client.
     * @param institutionId the client's unique identifier
     * @param dpInstitution institution information
     */
    public void updateCdpPractice(final UUID institutionId, final DpPractice dpInstitution) {
        // The task id is discarded, so callers of this method cannot poll for completion.
        performLocalBackgroundTask(institutionId, new UpdateDpPracticeTask(institutionId, dpInstitution));
    }

    public boolean useCdpBridge(UUID institutionUid) {
        return CdpAdapter.useCdpBridge(institutionUid);
    }

    /**
     * Synchronisation is enabled in either of two ways. First, the institution property parses as
     * true. Second, the client option is "true" and the institution property is not explicitly
     * "false", which includes an absent property. For example, an absent property with the client
     * option "true" gives true, while a property of "false" gives false whatever the client option
     * says.
     */
    public static boolean determineSynchronizationProcess(UUID institutionUid) {
        boolean synchronizeIlConfig = false;
        String pattern = "syncInformationLayerConfig";
        InstitutionConfig institutionConfig = null;
        try {
            institutionConfig = OfficeModel.getInstance(institutionUid).getEServices().getInstitutionConfig();
            if (BooleanHelper.valueOf((String) institutionConfig.getProperties().get(pattern))) {
                synchronizeIlConfig = true;
            }
        } catch (Exception exn) {
            // not found ...
            log.warn("Cannot load institution config for institutionUid {}!", institutionUid);
        }
        if(institutionConfig != null &&
                !"false".equalsIgnoreCase((String) institutionConfig.getProperties().get(pattern)) &&
                "true".equalsIgnoreCase(VxClient.getClientConfigOption("Client", pattern))) {
            synchronizeIlConfig = true;
        }
        if (synchronizeIlConfig) {
            log.info("synchronizeEsBookingConfiguration() uses the functionality of the InformationLayers ...");
        }
        return synchronizeIlConfig;
    }

}
