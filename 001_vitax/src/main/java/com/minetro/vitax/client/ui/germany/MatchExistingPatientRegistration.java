/*
 * Static helpers that reconcile a patient record held locally with the record found on the server,
 * and that drive the modal dialogs in which the user confirms the match. findPatient looks up the
 * server record, either directly by the patient's UID or through a registration check on the
 * e-mail address. The feature and LIFE-key methods then open an account-exists dialog, compare
 * local and server data through ComparePatientData and, once the user confirms, return the
 * pre-enrolled patient. In every flow here, refusing a dialog ends the flow with a USER_CANCELED
 * ClientException. For the ESINVOICE feature without write access, access rights are requested
 * only after a confirmed match.
 */
package com.minetro.vitax.client.ui.germany;

import com.jalmenex.life.common.exceptions.BadArgumentException;
import com.jalmenex.life.messaging.dto.NotificationChannel;
import com.jalmenex.life.security.dto.PatientRegistrationCheckResult;
import com.jalmenex.life.security.dto.PatientRegistrationCoreDataMatchStatus;
import com.jalmenex.life.security.dto.PatientRegistrationStatus;
import com.minetro.vitax.client.InstitutionFeatureService;
import com.minetro.vitax.client.OfficeModel;
import com.minetro.vitax.client.api.ClientAPI;
import com.minetro.vitax.client.data.ComparePatientData;
import com.minetro.vitax.client.data.ContractEsFeatureType;
import com.minetro.vitax.client.data.Country;
import com.minetro.vitax.client.data.DssProject;
import com.minetro.vitax.client.data.FeatureStatusType;
import com.minetro.vitax.client.data.Institution;
import com.minetro.vitax.client.data.Patient;
import com.minetro.vitax.client.data.PatientFeatureStatus;
import com.minetro.vitax.client.data.converter.CountryConverter;
import com.minetro.vitax.client.data.docportal.handler.DpCube;
import com.minetro.vitax.client.data.platform.PatientMapper;
import com.minetro.vitax.client.registration.PatientRegistration;
import com.minetro.vitax.client.ui.germany.patient.PatientAccountExistDialog;
import com.minetro.vitax.client.ui.germany.patient.PatientExistDialog;
import com.minetro.vitax.client.ui.germany.patient.PatientRetryAccountConfirmationDialog;
import com.minetro.vitax.client.ws.api.data.ClientErrorType;
import com.minetro.vitax.client.ws.api.data.ClientException;
import com.minetro.vitax.exceptions.BusinessException;
import com.minetro.vitax.exceptions.ElementNotFoundException;
import com.minetro.vitax.information.api.NetworkType;
import com.minetro.vitax.util.StringTools;
import com.minetro.vitax.util.Trace;

import java.util.Locale;
import java.util.UUID;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MatchExistingPatientRegistration {

    private static final Logger log = LoggerFactory.getLogger(MatchExistingPatientRegistration.class);

    /**
     * Abfrage Register API, ob ein Konto zur E-Mail-Adresse existiert
     */
    public static Patient findPatient(UUID vxInstitutionUid, Patient patientLocalData) throws BusinessException {
        // Stays null unless a branch below fills it, so the method returns null when the patient
        // has neither a UID nor an e-mail, when the registration check yields nothing, or when the
        // found account has no CgmId.
        Patient patientServerData = null;
        // Fetched before the try block but used only in the e-mail branch.
        OfficeModel office = OfficeModel.getInstance(vxInstitutionUid);

        try {
            // A known UID takes precedence: the server record is fetched directly and the e-mail
            // address is not consulted at all.
            if (patientLocalData.getVxPatientUid() != null) {
                patientServerData = ClientAPI.getPatient(vxInstitutionUid, patientLocalData.getVxPatientUid());
            }
            else if (!StringTools.isEmpty(patientLocalData.getEmail())) {
                // Without a UID, the e-mail address is the only key used for the registration
                // check.
                PatientRegistrationCheckResult registrationResult =
                    office.getPatientRegistrationCheckResult(patientLocalData);
                if (registrationResult == null) {
                    return patientServerData;
                }
                // Only a result that carries a patient with a non-empty CgmId counts as an
                // existing account; every other result leaves the return value null.
                if (registrationResult.getPatient() != null
                        && StringUtils.isNotEmpty(registrationResult.getPatient().getCgmId())) {
                    // On a FULL core-data match the server patient is mapped with the country
                    // taken from the JVM's default locale; for example, a locale of de_DE passes
                    // "DE" to the converter.
                    if (PatientRegistrationCoreDataMatchStatus.FULL.equals(registrationResult.getMatchStatus())) {
                        Country country = CountryConverter.convertCountryCode(Locale.getDefault().getCountry());
                        patientServerData = PatientMapper.mapClientPatientData(registrationResult.getPatient(), country);
                    }
                    else {
                        log.debug("Found patient with the email address ({}), but some master data are different.",
                                patientLocalData.getEmail());
                        // On a partial match the local record itself is returned, so the caller
                        // gets a non-null patient that did not come from the server.
                        patientServerData = patientLocalData;
                    }
                }
                else {
                    // Nothing is assigned here, so this case ends with the null return value.
                    log.info("Patient exists in LIFE with the email address ({}), but there are differences in name "
                            + "or/and gender or/and dayOfBirth.", patientLocalData.getEmail());
                }
            }
        }
        catch (BadArgumentException e) {
            // weiter ohne Serverdaten
        }
        return patientServerData;
    }

    /**
     * For a patient whose UID is already identified, shows only the same-patient notice without a
     * data comparison. Only RESULT_IDENTIFY continues, and then the server data passed in is
     * returned unchanged after any ESINVOICE rights request.
     */
    public static Patient patientFeatureWithUidAlreadyIdentified(Institution institution, String primaryHcpSystem,
            DssProject network, String featureId, Patient patientLocalData, Patient patientServerData,
            boolean writeAccess)
            throws Exception {
        Trace.enter(log, "patientFeatureWithUidAlreadyIdentified");
        PatientAccountExistDialog patientAccountExistsDialog =
                new FeatureAccountExistDialog(institution.getVxInstitutionUid(), primaryHcpSystem, network,
                        patientLocalData, writeAccess, false);
        patientAccountExistsDialog.setFeatureName(ContractEsFeatureType.getFeatureDisplayName(featureId));
        // The confirmation dialog is switched off, so this single modal dialog is the whole user
        // interaction.
        patientAccountExistsDialog.setShowConfirmationDialog(false);
        patientAccountExistsDialog.showSamePatientExist();
        patientAccountExistsDialog.showModal();
        // Any other result, including closing the dialog, falls through to the USER_CANCELED
        // exception below.
        if (patientAccountExistsDialog.getResult() == PatientAccountExistDialog.RESULT_IDENTIFY) {
            requestAccessRightsForEsInvoice(institution, featureId, patientServerData, writeAccess);
        }
        else {
            throw new ClientException(ClientErrorType.USER_CANCELED);
        }
        return patientServerData;

    }

    /**
     * Matches a patient who has no LIFE key. Unlike the LIFE-key variant, the comparison runs
     * without an HCP UID and skips the e-mail check. The returned patient is the one produced by
     * preEnroll, not the server data passed in.
     */
    public static Patient patientFeatureWithoutLifeKey(Institution institution, String primaryHcpSystem,
            DssProject network, String featureId, Patient patientLocalData, Patient patientServerData,
            boolean writeAccess)
            throws Exception {
        PatientAccountExistDialog patientAccountExistsDialog;
        // A case-insensitive comparison against the ESINVOICE id decides the dialog type.
        // ESINVOICE gets the invoice-specific dialog with a false last flag; every other feature
        // gets the feature dialog with true.
        if (!ContractEsFeatureType.ESINVOICE.getId().equalsIgnoreCase(featureId)) {
            Trace.enter(log, "patientFeatureWithoutLifeKey");
            patientAccountExistsDialog = new FeatureAccountExistDialog(institution.getVxInstitutionUid(),
                    primaryHcpSystem, network, patientLocalData, writeAccess, true);
        }
        else {
            patientAccountExistsDialog = new EsInvoiceAccountExistDialog(institution.getVxInstitutionUid(),
                    primaryHcpSystem, network, patientLocalData, writeAccess, false);
        }
        patientAccountExistsDialog.setFeatureName(ContractEsFeatureType.getFeatureDisplayName(featureId));

        // This call throws USER_CANCELED when the user refuses, so the rights request below runs
        // only after a confirmed match.
        patientServerData = comparePatientDataDialogWithoutLifeKey(patientAccountExistsDialog,
                institution.getVxInstitutionUid(), patientLocalData, patientServerData, network);

        requestAccessRightsForEsInvoice(institution, featureId, patientServerData, writeAccess);
        return patientServerData;
    }

    /**
     * Like patientFeatureWithoutLifeKey, but it passes hcpUid into the comparison and keeps the
     * e-mail check. It always uses the feature dialog, whatever the feature id.
     */
    public static Patient patientFeatureWithLifeKey(Institution institution, UUID hcpUid, String primaryHcpSystem,
            DssProject network, String featureId,
            Patient patientLocalData, Patient patientServerData, boolean writeAccess) throws Exception {
        Trace.enter(log, "patientFeatureWithLifeKey");
        PatientAccountExistDialog patientAccountExistsDialog =
                new FeatureAccountExistDialog(institution.getVxInstitutionUid(), primaryHcpSystem, network,
                        patientLocalData, writeAccess, true);
        patientAccountExistsDialog.setFeatureName(ContractEsFeatureType.getFeatureDisplayName(featureId));
        // The passed server data is replaced by the pre-enrolled patient that the comparison
        // returns.
        patientServerData =
                comparePatientDataDialog(patientAccountExistsDialog, institution.getVxInstitutionUid(), hcpUid,
                        patientLocalData, patientServerData, network);
        requestAccessRightsForEsInvoice(institution, featureId, patientServerData, writeAccess);
        return patientServerData;
    }

    /**
     * Makes a request only when all three conditions hold: a server patient exists, the caller
     * lacks write access, and the feature is ESINVOICE. For example, writeAccess true or a null
     * patient means no request is made.
     */
    private static void requestAccessRightsForEsInvoice(Institution institution, String featureId,
            Patient patientServerData,
            boolean writeAccess) {
        if (patientServerData != null && !writeAccess && ContractEsFeatureType.ESINVOICE.getId().equalsIgnoreCase(featureId)) {
            OfficeModel.getInstance(institution.getVxInstitutionUid())
                    .requestAccessRightsForEsInvoice(patientServerData.getVxPatientUid());
        }
    }

    /**
     * Vergleich der Daten zwischen Patient aus Register API und dem lokalen Patient
     *
     * @return (ausgefüllter) Patient
     */
    public static Patient matchPatientWithLifeKey(Institution institution, UUID hcpUid, String primaryHcpSystem,
            DssProject network, Patient patientLocalData,
            PatientRegistrationCheckResult registrationResult) throws Exception {
        // The instance carries no state of its own; it exists only to reach the instance method
        // patientWithLifeKey.
        return new MatchExistingPatientRegistration().patientWithLifeKey(institution, hcpUid, primaryHcpSystem, network,
                patientLocalData, registrationResult);
    }

    /**
     * Vergleich der Daten zwischen Patient und dem lokalen Patient
     *
     * @return (ausgefüllter) Patient
     */
    private Patient patientWithLifeKey(Institution institution, UUID hcpUid, String primaryHcpSystem, DssProject network,
            Patient patientLocalData,
            PatientRegistrationCheckResult registrationResult) throws Exception {
        Trace.enter(log, "Try to match patient with existing LIFE KEY...");

        Country country = CountryConverter.convertCountryCode(Locale.getDefault().getCountry());
        // The server patient is mapped with the country taken from the default locale, as in
        // findPatient.
        Patient patientServerData = PatientMapper.mapClientPatientData(registrationResult.getPatient(), country);

        // A NEW registration status or a null mapping result skips everything below and returns
        // null.
        if (patientServerData != null && !PatientRegistrationStatus.NEW.equals(registrationResult.getRegistrationStatus())) {
            log.debug("The patient already has a LIFE Key. The registration status is {}.",
                    registrationResult.getRegistrationStatus());
            OfficeModel officeModel = OfficeModel.getInstance(institution.getVxInstitutionUid());
            // Runs for every status other than NEW, before the status is split into FINISHED and
            // STARTED. Any other status therefore also reaches this call and then ends with null.
            ClientAPI.replaceEmailWithLifeKey(patientServerData, registrationResult.getLifeKey());

            // Wenn der Patient alle Schritte einer erfolgreichen Registrierung durchlaufen hat
            if (PatientRegistrationStatus.FINISHED.equals(registrationResult.getRegistrationStatus())) {
                log.debug("Prepare and show patients account exists dialog...");
                PatientAccountExistDialog patientAccountExistDialog =
                    prepareAndShowPatientAccountExistsDialog(institution, hcpUid, primaryHcpSystem, network,
                        patientLocalData, patientServerData);

                if (patientAccountExistDialog != null) {

                    // Rights are requested only when upload is not yet allowed. German
                    // institutions use the office model's request; all others request write access
                    // through the platform practice patient service.
                    if (!officeModel.isUploadAllowed(patientServerData.getVxPatientUid())) {
                        if (institution.equalsCountryCode("DE")) {
                            officeModel.requestAccessRights(institution, patientServerData.getVxPatientUid());
                        }
                        else {
                            officeModel.getPlatformPracticePatientService()
                                    .requestWriteAccess(patientServerData.getVxPatientUid().toString(),
                                            "ESERVICES_PATIENT_WEB");
                        }
                        // The user is told that a write-access e-mail was requested, but only in
                        // the branch that actually sent a request.
                        patientAccountExistDialog.showMessageRequestAccessWriteEmail();
                    }
                    else {
                        log.debug("Institution ({}) already has access rights patients record ({})."
                                + " No email needed.", institution.getVxInstitutionUid(),
                                patientServerData.getVxPatientUid());
                    }

                    // Returned whether or not rights had to be requested.
                    return patientServerData;
                }
            }
            // Ansonsten ist die Registrierung des Patienten nicht abgeschlossen
            else if (PatientRegistrationStatus.STARTED.equals(registrationResult.getRegistrationStatus())) {
                log.debug("Prepare and show patients not completed registration "
                        + "dialog (dblOptIn ist missing)...");
                // This dialog is chosen when the registration was started but not completed.
                PatientAccountExistDialog patientAccountExistDialog =
                        prepareAndShowNotCompletedRegistrationDialog(institution, hcpUid, primaryHcpSystem, network,
                                patientLocalData, patientServerData);

                if (patientAccountExistDialog != null) {
                    // The confirmation mail is resent before the dialog message that announces it.
                    retryConfirmationMail(institution, patientServerData.getVxPatientUid().toString(),
                            patientServerData.getEmail(), officeModel);
                    patientAccountExistDialog.showMessageRetryConfirmationEmail();

                    return patientServerData;
                }
            }
        }
        // Reached for NEW status, an unmapped patient, statuses other than FINISHED and STARTED,
        // or a null dialog.
        return null;
    }

    /**
     * Returns null only when there is no server patient. Otherwise it picks the pharmacy
     * (customer) or patient dialog and runs the comparison dialog, which throws on refusal. It
     * returns the dialog rather than the pre-enrolled patient, so the caller keeps its own server
     * data.
     */
    private PatientAccountExistDialog prepareAndShowPatientAccountExistsDialog(Institution institution, UUID hcpUid,
            String primaryHcpSystem,
            DssProject network, Patient patientLocalData, Patient patientServerData) throws Exception {
        if (patientServerData != null) {
            PatientAccountExistDialog patientAccountExistsDialog;
            if (!institution.isPharmacy()) {
                patientAccountExistsDialog =
                        new PatientAccountExistDialog(institution.getVxInstitutionUid(), primaryHcpSystem, network,
                                patientLocalData);
            }
            else {
                patientAccountExistsDialog =
                        new CustomerAccountExistDialog(institution.getVxInstitutionUid(), primaryHcpSystem, network,
                                patientLocalData);
            }

            // The consent dialog is enabled only when the network id equals the ESERVICES id,
            // compared case-insensitively.
            if (network.getNetId().equalsIgnoreCase(NetworkType.ESERVICES.getNetId())) {
                patientAccountExistsDialog.setShowConsentDialog(true);
            }

            comparePatientDataDialog(patientAccountExistsDialog, institution.getVxInstitutionUid(), hcpUid,
                    patientLocalData, patientServerData, network);
            return patientAccountExistsDialog;
        }
        else {
            return null;
        }
    }


    /**
     * Same structure as prepareAndShowPatientAccountExistsDialog, but with the retry-confirmation
     * dialogs, and the consent dialog is enabled for every network.
     */
    private PatientAccountExistDialog prepareAndShowNotCompletedRegistrationDialog(Institution institution, UUID hcpUid,
            String primaryHcpSystem, DssProject network, Patient patientLocalData, Patient patientServerData)
            throws Exception {
        if (patientServerData != null) {
            PatientAccountExistDialog patientAccountExistsDialog;
            if (!institution.isPharmacy()) {
                patientAccountExistsDialog =
                        new PatientRetryAccountConfirmationDialog(institution.getVxInstitutionUid(), primaryHcpSystem,
                                network, patientLocalData);
            }
            else {
                patientAccountExistsDialog =
                        new CustomerRetryAccountConfirmationDialog(institution.getVxInstitutionUid(), primaryHcpSystem,
                                network, patientLocalData);
            }
            patientAccountExistsDialog.setShowConsentDialog(true);
            comparePatientDataDialog(patientAccountExistsDialog, institution.getVxInstitutionUid(), hcpUid,
                    patientLocalData, patientServerData, network);
            return patientAccountExistsDialog;
        }
        else {
            return null;
        }
    }

    /**
     * Chooses between two ways of nudging the patient, depending on whether the institution uses
     * onboarding instead of double opt-in.
     */
    private static void retryConfirmationMail(Institution institution,
            String patientUid, String email, OfficeModel office) throws ElementNotFoundException {
        if (PatientRegistration.startOnboardingInsteadDoubleOptIn(institution)) {
            log.info("Retry confirmation mail to the patient {}!", patientUid);
            // In the onboarding path an invitation to finish the started registration is sent by
            // e-mail, and the patient is then marked as identified for the group practice.
            office.getAccountService().sendInvitationToFinishStartedRegistration(
                    NotificationChannel.EMAIL, email, "REQUEST_USERNAME_ESERVICES", null,
                    patientUid, null);
            office.getEServices().setPatientIdentifiedInclGroupPractice(patientUid);
        }
        else {
            log.debug("Send an email to the patient ({}) asking them to complete the "
                    + "DblOptIn. Link started to eSERVICES patient client..", patientUid);
            // In the double-opt-in path the platform resends the confirmation e-mail for the
            // patient web client instead.
            office.getPlatformPracticePatientService().resendConfirmationEmail(email,
                            "ESERVICES_PATIENT_WEB");
        }
    }

    /**
     * Shared comparison dialog for LIFE-key matches. The dialog's hide flags are copied into the
     * comparison so that hidden fields do not count as differences. The flags are set before
     * showDifferences, which receives the configured comparison. A result of 1 means confirmed and
     * returns the result of preEnroll; anything else throws USER_CANCELED.
     */
    private static Patient comparePatientDataDialog(PatientExistDialog patientExistsDialog, UUID institutionUid,
            UUID hcpUid,
            Patient patientLocalData, Patient patientServerData, DssProject network) throws Exception {
        ComparePatientData comparePatient =
                new ComparePatientData(institutionUid, hcpUid, patientLocalData, patientServerData, network);
        comparePatient.setIgnorePhoneNumber(patientExistsDialog.isHidePhoneNumber());
        comparePatient.setIgnoreAddress(patientExistsDialog.isHideAddress());
        comparePatient.setIgnoreGender(patientExistsDialog.isHideGender());

        patientExistsDialog.showDifferences(comparePatient);
        patientExistsDialog.showModal();

        // A literal 1 is used as the confirm result here, not the RESULT_IDENTIFY constant used
        // elsewhere.
        if (patientExistsDialog.getResult() == 1) {
            return comparePatient.preEnroll();
        }
        else {
            throw new ClientException(ClientErrorType.USER_CANCELED);
        }
    }

    /**
     * Same as comparePatientDataDialog, but with no HCP UID and with the e-mail check switched
     * off.
     */
    private static Patient comparePatientDataDialogWithoutLifeKey(PatientExistDialog patientExistsDialog,
            UUID institutionUid,
            Patient patientLocalData, Patient patientServerData, DssProject network) throws Exception {
        ComparePatientData comparePatient =
                new ComparePatientData(institutionUid, null, patientLocalData, patientServerData,
                        network);
        comparePatient.setIgnorePhoneNumber(patientExistsDialog.isHidePhoneNumber());
        comparePatient.setIgnoreAddress(patientExistsDialog.isHideAddress());
        comparePatient.setIgnoreGender(patientExistsDialog.isHideGender());
        // Because the e-mail check is ignored, a differing e-mail address alone is not reported as
        // a difference when there is no LIFE key.
        comparePatient.setIgnoreEmailCheck(true);

        patientExistsDialog.showDifferences(comparePatient);
        patientExistsDialog.showModal();

        if (patientExistsDialog.getResult() == 1) {
            return comparePatient.preEnroll();
        }
        else {
            throw new ClientException(ClientErrorType.USER_CANCELED);
        }
    }

    /**
     * Benutzer fragen, ob Daten korrekt sind und zwar mit Unterscheidung weil ein Datensatz vom Server kommt und einer
     * lokal aus DM3
     */
    public static void identifyPatient(UUID institutionUid, String primaryHcpSystem, DssProject network,
            Patient localPatient, Patient serverPatient, boolean showOnlyServerData) throws ClientException {

        // The e-mail check stays active and the phone number is ignored. Unlike the compare
        // dialogs, this method does no pre-enrolment: it only confirms or throws.
        ComparePatientData comparePatient =
                new ComparePatientData(institutionUid, null, localPatient, serverPatient, network);
        comparePatient.setIgnoreEmailCheck(false);
        comparePatient.setIgnorePhoneNumber(true);

        // Consent is always checked against the ESERVICES network and the ESINVOICE feature,
        // whatever network was passed in.
        boolean consentDialogRequired = isConsentDialogRequired(institutionUid, localPatient.getVxPatientUid(),
                NetworkType.ESERVICES.getNetId(), ContractEsFeatureType.ESINVOICE.getId());

        PatientAccountExistDialog patientAccountExistsDialog;
        // When the patient has joined ESINVOICE, the feature dialog labelled with the ESINVOICE
        // name replaces the plain identify dialog.
        if (consentDialogRequired) {
            patientAccountExistsDialog =
                    new FeatureAccountExistDialog(institutionUid, primaryHcpSystem, network,
                            localPatient, false, false);
            patientAccountExistsDialog.setFeatureName(ContractEsFeatureType.getFeatureDisplayName(ContractEsFeatureType.ESINVOICE.getId()));
        }
        else {
            patientAccountExistsDialog =
                    new IdentifyPatientAccountExistDialog(institutionUid, primaryHcpSystem, network,
                            localPatient);
        }

        patientAccountExistsDialog.setShowOnlyServerData(showOnlyServerData);
        patientAccountExistsDialog.setShowConsentDialog(true);
        // Hiding the phone number in the dialog matches the comparison above, which ignores it.
        patientAccountExistsDialog.setHidePhoneNumber(true);

        patientAccountExistsDialog.showDifferences(comparePatient);
        patientAccountExistsDialog.showModal();

        // Only RESULT_IDENTIFY returns normally; every other result throws USER_CANCELED.
        if (patientAccountExistsDialog.getResult() != PatientAccountExistDialog.RESULT_IDENTIFY) {
            throw new ClientException(ClientErrorType.USER_CANCELED);
        }
    }

    /**
     * Returns true only when three checks pass: the institution has joined the feature in the
     * network, the feature is active, and the patient's own feature status is JOINED. If the
     * institution has joined but isFeatureActive returns null or false, the result is false.
     */
    private static boolean isConsentDialogRequired(UUID institutionUid, UUID vxPatientUid, String netId,
            String featureId) {
        if (InstitutionFeatureService.isFeatureStatusOfInstitutionJoined(institutionUid, netId, featureId)) {
            try {
                // Boolean.TRUE.equals makes a null answer count as inactive instead of throwing on
                // unboxing.
                if (!Boolean.TRUE.equals(InstitutionFeatureService.isFeatureActive(institutionUid, featureId))) {
                    return false;
                }

                // The patient UID is converted with toString, so a null UID raises a
                // NullPointerException, which the catch below does not handle.
                PatientFeatureStatus patientFeatureStatus =
                        ClientAPI.getFeatureStatusOfPatient(institutionUid, vxPatientUid.toString(), netId, featureId);

                // A missing status or any status other than JOINED means no consent dialog is
                // needed.
                if (patientFeatureStatus == null
                        || !FeatureStatusType.JOINED.equals(patientFeatureStatus.getStatusType())) {
                    return false;
                }
                return true;
            }
            catch (ClientException e) {
                // Lookup failures are logged and treated as "not required", so the plain identify
                // dialog is shown.
                log.error("Exception during ", e);
                return false;
            }
        }
        return false;
    }

    /**
     * Benutzer fragen, ob Daten korrekt sind und zwar mit Unterscheidung weil ein Datensatz vom Server kommt und einer
     * lokal aus DM3
     */
    public static void identifyCustomer(UUID institutionUid, String primaryHcpSystem, DssProject network,
            Patient localPatient, Patient serverPatient, boolean showOnlyServerData) throws ClientException {

        // Customers are compared with both the e-mail and the phone check ignored, and no consent
        // dialog is offered.
        ComparePatientData comparePatient =
                new ComparePatientData(institutionUid, null, localPatient, serverPatient, network);
        comparePatient.setIgnoreEmailCheck(true);
        comparePatient.setIgnorePhoneNumber(true);

        PatientAccountExistDialog patientAccountExistsDialog =
                new IdentifyCustomerAccountExistDialog(institutionUid, primaryHcpSystem, network,
                        localPatient);
        patientAccountExistsDialog.setShowOnlyServerData(showOnlyServerData);
        patientAccountExistsDialog.setShowConsentDialog(false);
        patientAccountExistsDialog.setHidePhoneNumber(true);

        patientAccountExistsDialog.showDifferences(comparePatient);
        patientAccountExistsDialog.showModal();

        // As in identifyPatient, only RESULT_IDENTIFY returns normally.
        if (patientAccountExistsDialog.getResult() != PatientAccountExistDialog.RESULT_IDENTIFY) {
            throw new ClientException(ClientErrorType.USER_CANCELED);
        }
    }

    /**
     * Asks the user to confirm e-invoice activation and counts the opened, declined and confirmed
     * events through DpCube. A result of 1 counts as confirmation; anything else counts as
     * declined and throws USER_CANCELED.
     */
    public static void activateInvoiceForPatient(UUID institutionUid, String primaryHcpSystem, DssProject network,
            Patient localPatient, Patient serverPatient) throws ClientException {
        DpCube.increase(institutionUid, null, "LIFE-CLIENT.EINVOICE.IDENTDIALOG.OPENED", null);
        MatchExistingPatientForInvoiceDialog matchExistingPatientForInvoice =
            new MatchExistingPatientForInvoiceDialog(localPatient == null ? serverPatient : localPatient);
        matchExistingPatientForInvoice.showModal();

        if (matchExistingPatientForInvoice.getResult() != 1) {
            DpCube.increase(institutionUid, null, "LIFE-CLIENT.EINVOICE.IDENTDIALOG.DECLINED", null);
            throw new ClientException(ClientErrorType.USER_CANCELED);
        }
        // Counted only after the cancel check, so each opening ends in exactly one of the declined
        // or confirmed counts.
        DpCube.increase(institutionUid, null, "LIFE-CLIENT.EINVOICE.IDENTDIALOG.CONFIRMED", null);

    }

}
