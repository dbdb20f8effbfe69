package com.minetro.vitax.client.api;
import com.jalmenex.life.authentication.CredentialData;
import com.jalmenex.life.security.dto.PatientRegistrationCheckResult;
import com.minetro.vitax.client.ContractUtil;
import com.minetro.vitax.client.HealthRecordModel;
import com.minetro.vitax.client.InstitutionFeatureService;
import com.minetro.vitax.client.InstitutionNetworkStatusService;
import com.minetro.vitax.client.OfficeModel;
import com.minetro.vitax.client.assistant.eServices.EServicesPatientRegistrationAssistant;
import com.minetro.vitax.client.assistant.pharmacy.PharmacyCustomerRegistrationAssistant;
import com.minetro.vitax.client.cache.CacheManager;
import com.minetro.vitax.client.data.ContactDetails;
import com.minetro.vitax.client.data.ContactType;
import com.minetro.vitax.client.data.ContractEsFeatureType;
import com.minetro.vitax.client.data.Customization;
import com.minetro.vitax.client.data.DssProject;
import com.minetro.vitax.client.data.FeatureStatusType;
import com.minetro.vitax.client.data.Institution;
import com.minetro.vitax.client.data.LocalCatalogService;
import com.minetro.vitax.client.data.Patient;
import com.minetro.vitax.client.data.PatientFeatureStatus;
import com.minetro.vitax.client.data.User;
import com.minetro.vitax.client.db.Database;
import com.minetro.vitax.client.fxAssistant.amk.customer.AmkCustomerRegistration;
import com.minetro.vitax.client.fxAssistant.amk.patient.AmkPatientRegistration;
import com.minetro.vitax.client.registration.PatientRegistrationForAmk;
import com.minetro.vitax.client.tasks.SetPatientIdentifiedTask;
import com.minetro.vitax.client.ui.Replaceholders;
import com.minetro.vitax.client.ui.VxHtmlTools;
import com.minetro.vitax.client.ui.germany.DispatchOrderUIFrame;
import com.minetro.vitax.client.ui.germany.MatchExistingPatientRegistration;
import com.minetro.vitax.client.ws.api.data.ClientErrorType;
import com.minetro.vitax.client.ws.api.data.ClientException;
import com.minetro.vitax.client.ws.api.data.ClientRuntimeException;
import com.minetro.vitax.client.ws.api.data.HcpNetworkStatus;
import com.minetro.vitax.client.ws.api.data.HcpNetworkStatusType;
import com.minetro.vitax.client.ws.api.data.PatientNetworkStatusType;
import com.minetro.vitax.contract.CommonCredentialsClaimType;
import com.minetro.vitax.exceptions.ElementNotFoundException;
import com.minetro.vitax.gui.GUI;
import com.minetro.vitax.gui.OptionPane;
import com.minetro.vitax.information.api.NetworkType;
import com.minetro.vitax.util.ProcessTools;
import com.minetro.vitax.util.StringTools;
import com.minetro.vitax.util.UserCanceledException;
import java.security.PrivateKey;
import java.security.interfaces.ECPrivateKey;
import java.util.Collection;
import java.util.UUID;
import javax.persistence.PersistenceException;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import org.apache.commons.lang3.StringUtils;
import org.jdesktop.application.Application;
import org.jdesktop.application.ResourceMap;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Client-side entry points for identifying, enrolling and loading patients. Many methods show
 * Swing dialogs, and a dismissed dialog usually surfaces as USER_CANCELED.
 */
public class ClientAPI {
    private static final Logger log = LoggerFactory.getLogger(ClientAPI.class);

    private final String primaryHcpSystem;
    /**
     * Resolved when the class is loaded, so the jdesktop Application instance must exist before
     * ClientAPI is first used.
     */
    private static final ResourceMap resMap = Application.getInstance().getContext().getResourceMap(ClientAPI.class);

    /**
     * Identifies a patient for a feature of a network. If the patient was not identified yet,
     * a local background task is added that marks the patient as identified.
     *
     * @param vxInstitutionUid    UUID of the institution to use
     * @param patientData         data of the patient
     * @param netId               id of the network
     * @param featureId           id of the feature to check the patient's identity on
     * @param uniquelyFound       set to true if the patient data are considered as unique
     * @param s3ConsentLoaded set to true if a declaration of consent was loaded from the S3 store
     * @return identified patient or null if patient identification was not granted
     * @throws Exception
     */
    public Patient identifyPatientForFeature(final UUID vxInstitutionUid, final Patient patientData, final String netId, final String featureId, final boolean uniquelyFound, final boolean s3ConsentLoaded) throws Exception {
        if (patientData == null) {
            throw new ClientException(ClientErrorType.MISSING_PATIENT_DATA);
        }
        // An email address is mandatory only for patients without a uid, because they are matched
        // through their email.
        if (patientData.getVxPatientUid() == null && StringUtils.isEmpty(patientData.getEmail())) {
            throw new ClientException(ClientErrorType.MISSING_EMAIL_ADDRESS);
        }
        ValidateTools.checkEmail(patientData.getEmail());
        final DssProject dssProject = findDssProject(netId);
        final String featureDisplayName = ContractEsFeatureType.getFeatureDisplayName(featureId);
        final Institution institutionData = getInstitution(vxInstitutionUid);
        //check that the institution has joined the feature
        if (!InstitutionFeatureService.isFeatureStatusOfInstitutionJoined(vxInstitutionUid,dssProject.getNetId(), featureId)) {
            throw new ClientException(ClientErrorType.INSTITUTION_NOT_JOINED, Replaceholders.replace(
                    resMap.getString("ClientAPI.InstitutionFeatureNotJoined.Text"),
                    null, dssProject, null, featureDisplayName));
        }
        // A missing patient is reported to the user and then surfaces as USER_CANCELED, not as a
        // not-found error. The same holds when the patient has not joined the feature.
        Patient result = MatchExistingPatientRegistration.findPatient(vxInstitutionUid, patientData);
        if (result == null) {
            String message = Replaceholders.replace(StringTools.formatMessage(
                            resMap.getString("ClientAPI.PatientNotFoundForFeature.Text"),
                            patientData.getEmail()),
                    null, dssProject, primaryHcpSystem, featureDisplayName);
            String title = Replaceholders.replace(
                    resMap.getString("ClientAPI.PatientNotFoundForFeatureHeader.Text"),
                    null, dssProject, primaryHcpSystem, featureDisplayName);
            JLabel textView = new JLabel(message);
            OptionPane.message(null, textView, title, JOptionPane.INFORMATION_MESSAGE);
            throw new ClientException(ClientErrorType.USER_CANCELED);
        }
        boolean writeAllowed = false;
        boolean patientJoined = false;
        PatientFeatureStatus status = getFeatureStatusOfPatient(vxInstitutionUid, result.getVxPatientUid().toString(), netId, featureId);
        // A missing status counts as not joined. writeAllowed is taken only from a JOINED status
        // and otherwise stays false.
        if (status != null && FeatureStatusType.JOINED.equals(status.getStatusType())) {
            patientJoined = true;
            writeAllowed = status.isWriteAllowed();
        }
        if (!patientJoined) {
            String message = Replaceholders.replace(StringTools.formatMessage(
                            resMap.getString("ClientAPI.PatientNotJoinedFeature.Text"),
                            patientData.getEmail()),
                    null, dssProject, primaryHcpSystem, featureDisplayName);
            String title = Replaceholders.replace(
                    resMap.getString("ClientAPI.PatientNotJoinedFeatureHeader.Text"),
                    null, dssProject, primaryHcpSystem, featureDisplayName);
            JLabel textView = new JLabel(message);
            OptionPane.message(null, textView, title, JOptionPane.INFORMATION_MESSAGE);
            throw new ClientException(ClientErrorType.USER_CANCELED);
        }

        //check if patient is already identified and add task or set info in caller
        if (patientData.getVxPatientUid() != null) {
            boolean idExists = OfficeModel.getInstance(vxInstitutionUid).getEServices().isPatientIdentified(patientData.getVxPatientUid().toString());

            // The invoice is activated without the identify dialog only if all of these hold: the
            // feature is ESINVOICE (case-insensitive), the institution may write, a consent form
            // came from S3, and the patient is either uniquely found or already identified. If any
            // one fails, the dialog path below runs instead.
            if (StringUtils.equalsIgnoreCase(featureId, ContractEsFeatureType.ESINVOICE.getId()) && writeAllowed && s3ConsentLoaded && (uniquelyFound || idExists)) {
                MatchExistingPatientRegistration.activateInvoiceForPatient(institutionData.getVxInstitutionUid(),
                        primaryHcpSystem, dssProject, patientData, result);
                result.setSendDeclarationOfConsentToAIS(true);
            } else {
                if (StringUtils.equalsIgnoreCase(featureId, ContractEsFeatureType.ESINVOICE.getId())) {
                    // This log message is continued by the reason lines below. Several reasons can
                    // be logged together.
                    log.info("Cannot show identify dialog without declaration of consent because ");
                    if (!writeAllowed) {
                        log.info("Institution has no write access to store any invoices!");
                    }
                    if (!uniquelyFound && !idExists) {
                        log.info("Neither has the AIS set the property uniquelyFound with true, nor is the patient already identified!");
                    }
                    if (!s3ConsentLoaded) {
                        log.info("No declaration of consent form was loaded from the S3 store for this patient!");
                    }
                }
                if (idExists) {
                    result = MatchExistingPatientRegistration.patientFeatureWithUidAlreadyIdentified(
                            institutionData, primaryHcpSystem, dssProject, featureId, patientData, result, writeAllowed);
                } else {
                    result = MatchExistingPatientRegistration.patientFeatureWithoutLifeKey(
                            institutionData, primaryHcpSystem, dssProject, featureId, patientData, result, writeAllowed);
                }
            }
            // The identify task is queued only for patients not yet marked as identified. This
            // applies to both the invoice path and the dialog path.
            if (!idExists) {
                performLocalBackgroundTask(vxInstitutionUid, new SetPatientIdentifiedTask(vxInstitutionUid, result));
            }
        } else {
            // A patient without a uid is identified through LIFE KEY. A null result means
            // identification was not granted, so no task is queued and null is returned.
            result = MatchExistingPatientRegistration.patientFeatureWithLifeKey(
                    institutionData, null, primaryHcpSystem, dssProject, featureId, patientData, result, writeAllowed);
            if (result != null) {
                performLocalBackgroundTask(vxInstitutionUid, new SetPatientIdentifiedTask(vxInstitutionUid, result));
            }
        }
        return result;
    }


    /**
     * Performs the registration of a patient in the given network.
     * <p>If the patient already has a uid, the patient is checked against the network
     * and the known patient data is returned.</p>
     * <p>For eServices, an already registered patient with the same email address is looked up first.</p>
     * <p>Otherwise the registration assistant of the network is shown.</p>
     *
     * @param vxInstitutionUid institution querying the data
     * @param vxHcpUid         uid of the healthcare provider chosen
     * @param patient          the initial data of the patient
     * @param netId            id of the network chosen for registration
     * @return patient the registered or complete data of the patient
     * @throws Exception exception
     */
    public Patient enrollPatient(UUID vxInstitutionUid, UUID vxHcpUid, final Patient patient, String netId) throws Exception {
        // Enrolls without a specific feature; featureId is passed as null.
        return enrollPatient(vxInstitutionUid, vxHcpUid, patient, netId, null);
    }

    /**
     * for full description of this method see {@link #enrollPatient(UUID, UUID, Patient, String)}
     *
     * @param featureId can be null
     */
    public Patient enrollPatient(UUID vxInstitutionUid, UUID vxHcpUid, final Patient patient, String netId, String featureId) throws Exception {
        validateClientEntityData(patient);
        DssProject selectedDssProject = findDssProject(netId);
        Institution institutionData = getInstitution(vxInstitutionUid);
        InstitutionNetworkStatusService.mayInstitutionRegisterPatients(vxInstitutionUid, selectedDssProject);
        User hcp = checkHcpBeforePatientRegistration(vxInstitutionUid, vxHcpUid, selectedDssProject);
        // A loaded HCP replaces the given uid, so later steps use the uid from the HCP record.
        if (hcp != null) {
            vxHcpUid = hcp.getVxHcpUid();
        }
        CredentialData newCred = checkPatientWithUidBeforeRegistration(vxInstitutionUid, vxHcpUid, patient, selectedDssProject);
        // newCred can only be non-null when the patient already has a uid, so this branch is
        // really the uid case. It returns the stored patient even when
        // preEnrollPatientWithExistingUid returned null because the patient has no card.
        if (newCred != null || patient.getVxPatientUid() != null ) {
            return getPatient(vxInstitutionUid,patient.getVxPatientUid());
        }
        // The lookup for an already registered patient with the same email only runs for
        // eServices.
        if (NetworkType.ESERVICES.getNetId().equalsIgnoreCase(selectedDssProject.getNetId())) {
            Patient existingPatient = avoidDoubleRegistrationOfPatient(
                    institutionData, vxHcpUid, primaryHcpSystem, selectedDssProject, patient);
            if (existingPatient != null) {
                return existingPatient;
            }
        }
        // Only patients without a uid reach this point, so newCred is always null here.
        return performPatientRegistration(patient, selectedDssProject, institutionData, hcp, newCred);
    }

    /**
     * Runs the network-specific registration assistant. AMK is branched off before
     * GUI.invokeAndWait because startAmkPatientRegistration does its own invokeAndWait.
     */
    private Patient performPatientRegistration(Patient patientData, DssProject selectedDssProject, Institution institutionData, User hcp, CredentialData newCred) throws Exception {
        Customization customization = findCustomization(institutionData);
        if (NetworkType.AMK.getNetId().equalsIgnoreCase(selectedDssProject.getNetId())) {
            PatientRegistrationForAmk registration = new PatientRegistrationForAmk(
                    institutionData, hcp, patientData, newCred, primaryHcpSystem, selectedDssProject, customization);
            return startAmkPatientRegistration(registration);
        }
        EServicesPatientRegistrationAssistant patientRegistration = GUI.invokeAndWait(() -> {
            if (NetworkType.ESERVICES.getNetId().equalsIgnoreCase(selectedDssProject.getNetId())) {
                // This mutates the caller's Patient object, which is also the object returned on
                // success.
                patientData.deleteUnusedInsuranceData();
                if (institutionData.isPharmacy()) {
                    return new PharmacyCustomerRegistrationAssistant(
                            institutionData, hcp, patientData, newCred, primaryHcpSystem, selectedDssProject, customization);
                } else {
                    return new EServicesPatientRegistrationAssistant(
                            institutionData, hcp, patientData, newCred, primaryHcpSystem, selectedDssProject, customization);
                }
            } else {
                log.error("Registration for {} is no longer supported.", selectedDssProject.getNetId());
                throw new ClientException(ClientErrorType.ILLEGAL_NETWORK);
            }
        });
        // The assistant is built on the GUI thread but shown from the calling thread.
        String result = patientRegistration.showAssistant();
        // If the assistant reports that no message is to be shown after cancel, null is returned
        // without an exception. Known error keys map to client errors. Any other non-null result
        // returns the patient data.
        if (patientRegistration.isShowMessageAfterAssistCancelled()) {
            if (result == null) {
                log.debug("User canceled");
                throw new ClientException(ClientErrorType.USER_CANCELED);
            } else if (result.equalsIgnoreCase("errorMessageBirthday")) {
                throw new ClientException(ClientErrorType.INVALID_DATE_OF_BIRTH);
            } else if (result.equalsIgnoreCase("errorMessageEmail")) {
                throw new ClientException(ClientErrorType.INVALID_EMAIL_ADDRESS);
            } else if (result.equalsIgnoreCase("errorMessage")) {
                throw new ClientException(ClientErrorType.MISSING_PATIENT_DATA);
            }
            return patientData;
        } else {
            return null;
        }
    }

    private Patient avoidDoubleRegistrationOfPatient(Institution institutionData, UUID vxHcpUid, String primaryHcpSystem, DssProject selectedDssProject, Patient patientData) throws Exception {
        Patient result = null;
        // Only new patients (no uid) that have an email address are matched against existing
        // registrations.
        if (patientData.getVxPatientUid() == null && StringUtils.isNotEmpty(patientData.getEmail())) {
            final PatientRegistrationCheckResult patientRegistrationCheckResult =
                    OfficeModel.getInstance(institutionData.getVxInstitutionUid()).getPatientRegistrationCheckResult(patientData);
            if (patientRegistrationCheckResult != null) {
                result = MatchExistingPatientRegistration.matchPatientWithLifeKey(institutionData, vxHcpUid, primaryHcpSystem,
                        selectedDssProject, patientData, patientRegistrationCheckResult);
            }
            // When called from enrollPatient the network is always eServices, so a match is always
            // marked as identified.
            if (result != null && NetworkType.ESERVICES.getNetId().equalsIgnoreCase(selectedDssProject.getNetId())) {
                // mark the already existing patient as identified
                setPatientIdentified(institutionData.getVxInstitutionUid(), result.getVxPatientUid(),
                        null, null, null, null);
            }
        }
        return result;
    }

    private CredentialData checkPatientWithUidBeforeRegistration(UUID vxInstitutionUid, UUID vxHcpUid, Patient patientData, DssProject selectedDssProject) throws Exception {
        CredentialData newCred = null;
        UUID vxPatientUid = patientData.getVxPatientUid();
        if (vxPatientUid != null) {
            // AMK treats any patient that already has a uid as a duplicate, without asking the
            // network.
            if (NetworkType.AMK.getNetId().equalsIgnoreCase(selectedDssProject.getNetId())) {
                throw new ClientException(ClientErrorType.DUPLICATE_PATIENT_REGISTRATION);
            }
            PatientNetworkStatusType statusType =
                    getPatientNetworkStatus(vxInstitutionUid, vxPatientUid, selectedDssProject.getNetId()).getStatusType();
            // A patient who has already joined is a duplicate. Other states go to the status check
            // and then to credential collection.
            if (statusType == PatientNetworkStatusType.JOINED) {
                throw new ClientException(ClientErrorType.DUPLICATE_PATIENT_REGISTRATION);
            }
            illegalPatientNetworkStatusException(vxPatientUid.toString(), statusType);
            newCred = preEnrollPatientWithExistingUid(vxInstitutionUid, vxHcpUid, patientData, selectedDssProject);
        }
        return newCred;
    }

    private User checkHcpBeforePatientRegistration(UUID vxInstitutionUid, UUID vxHcpUid, DssProject selectedDssProject) throws Exception {
        User hcp = null;
        // eServices never uses an HCP. null is returned and the caller keeps its vxHcpUid.
        if (!NetworkType.ESERVICES.getNetId().equalsIgnoreCase(selectedDssProject.getNetId())) {
            if (vxHcpUid != null) {
                // The HCP's network status is checked only for HCP-based projects and AMK. For
                // other networks the HCP is loaded without a status check.
                if (selectedDssProject.isHcpBased() || NetworkType.AMK.getNetId().equalsIgnoreCase(selectedDssProject.getNetId())) {
                    //check status of hcp
                    HcpNetworkStatus hcpNetworkStatus = getHcpNetworkStatus(vxInstitutionUid, vxHcpUid, selectedDssProject.getNetId());
                    if (hcpNetworkStatus.getStatusType() != HcpNetworkStatusType.JOINED) {
                        illegalHcpNetworkStatusException(vxHcpUid.toString(), hcpNetworkStatus.getStatusType());
                        // Thrown whenever the HCP has not joined, after
                        // illegalHcpNetworkStatusException has had its chance to throw a more
                        // specific error.
                        throw new ClientException(ClientErrorType.HCP_NOT_JOINED,
                                Replaceholders.replace(resMap.getString("ClientAPI.HcpNotJoined.Text"),
                                        null, selectedDssProject, null));
                    }
                }
                hcp = getHcp(vxInstitutionUid, vxHcpUid);
            }
        }
        return hcp;
    }

    /**
     * Replaces all email addresses of a patient with the one read from LIFE KEY.
     * If the patient is null, nothing is done.
     *
     * @param office  an OfficeModel object
     * @param patient a patient object, possibly null
     */
    public static void replaceEmailWithLifeKey(OfficeModel office, Patient patient) {
        if (patient != null) {
            log.debug("Read LIFE KEY email address...");
            String lifeKeyEmailAddress = office.getEServices().getLifeKeyEmailAddress(patient.getVxPatientUid());
            replaceEmailWithLifeKey(patient, lifeKeyEmailAddress);
        }
    }

    /**
     * Replaces all email addresses of a patient with the given value, or adds it if the patient has none.
     * Nothing is done if the value is null or empty.
     *
     * @param patient             a patient object
     * @param lifeKeyEmailAddress a String
     */
    public static void replaceEmailWithLifeKey(Patient patient, String lifeKeyEmailAddress) {
        log.debug("Replace email address with LIFE KEY...");
        if (StringUtils.isNotEmpty(lifeKeyEmailAddress) && patient != null) {
            boolean hasEmail = false;
            for (ContactDetails cd : patient.getContactDetails()) {
                // The identifier must equal "EMAIL" exactly. Every email contact is overwritten,
                // not only the first.
                if ("EMAIL".equals(cd.getContactType().getIdentifier())) {
                    cd.setContactData(lifeKeyEmailAddress);
                    hasEmail = true;
                }
            }
            // Exactly one new email contact is added, typed from the local catalog.
            if (!hasEmail) {
                ContactDetails cd = new ContactDetails();
                cd.setContactData(lifeKeyEmailAddress);
                ContactType ct = LocalCatalogService.getContactType("EMAIL");
                cd.setContactType(ct);
                patient.getContactDetails().add(cd);
            }
        }
    }

    /**
     * Returns the LIFE KEY email address of a patient if one is already created
     *
     * @param vxInstitutionUid the uid of the institution
     * @param vxPatientUid     the uid of the patient to read the email
     * @return the email address found or null if nothing found.
     */
    public String getLifeKeyEmailAddress(UUID vxInstitutionUid, UUID vxPatientUid) {
        return OfficeModel.getInstance(vxInstitutionUid).getEServices().getLifeKeyEmailAddress(vxPatientUid);
    }

    private Patient startAmkPatientRegistration(final PatientRegistrationForAmk registration) throws Exception {
        // For AMK, the terms and privacy consents are always preset to accepted before the
        // assistant starts.
        registration.setAcceptGbt(true);
        registration.setAcceptPrivacy(true);
        final AmkPatientRegistration assistant;
        if (registration.getInstitution().isPharmacy()) {
            assistant = GUI.invokeAndWait(() -> new AmkCustomerRegistration(registration));
        } else {
            assistant = GUI.invokeAndWait(() -> {
                // For non-pharmacies the base contract of the institution is updated for AMK on
                // the GUI thread before the assistant is created.
                ContractUtil contractUtil = new ContractUtil(registration.getInstitution().getVxInstitutionUid());
                contractUtil.updateBaseContractModulServiceOfInstitution(NetworkType.AMK.getNetId());
                return new AmkPatientRegistration(registration);
            });
        }
        // The outcome is read from the registration object, not from init. Anything short of a
        // performed registration counts as a cancel.
        assistant.init();
        if (registration.isPatientRegistrationPerformed()) {
            return registration.getPatient();
        } else {
            throw new ClientException(ClientErrorType.USER_CANCELED);
        }
    }

    private CredentialData preEnrollPatientWithExistingUid(UUID vxInstitutionUid, UUID vxHcpUid, final Patient patient, DssProject selectedDssProject
    ) throws Exception {
        CredentialData newCred = null;
        OfficeModel office = OfficeModel.getInstance(vxInstitutionUid);
        // newCred is always null at this point, so the key lookup always runs.
        if (newCred == null) {
            try {
                // Any failure to read a locally stored key is ignored. Only EC keys become
                // credentials, so other key types fall through to the card path.
                PrivateKey patientPrivateKey = office.findParticipantKey(patient.getVxPatientUid());
                if (patientPrivateKey instanceof ECPrivateKey) {
                    // Builds a software-key credential from the encoded bytes of the patient's EC
                    // private key.
                    newCred = CredentialData.key(patient.getVxPatientUid().toString(), "SoftwareKey", patientPrivateKey.getEncoded());
                }
            } catch (Exception exn) {
            }
        }
        HealthRecordModel patientModel;
        if (newCred == null) {
            // No locally stored key found.
            // We check if the patient has a card with valid credentials. In this case, the patient
            // must put the card into the reader.
            boolean hasCard = false;
            try {
                Collection<String> validClaimSet = office.getValidClaims(patient.getVxPatientUid());
                // Any one of the three card claim codes is enough to count as having a card.
                for (String elem : validClaimSet) {
                    if(elem.equals(CommonCredentialsClaimType.STARCOS_2_3.getCode())) {
                        hasCard = true;
                    } else if(elem.equals(CommonCredentialsClaimType.LifeKeyCard.getCode())){
                        hasCard = true;
                    } else if (elem.equals(CommonCredentialsClaimType.VxCardActivation.getCode())){
                        hasCard=true;
                    }
                }
            } catch (Exception exn) {
                // If the claims cannot be read, the patient is treated as having no card. The
                // login message is then shown and null is returned.
                log.warn("Could not determine whether patient has a card", exn);
            }
            // Brings the client window to the front so the following dialogs are not hidden.
            ProcessTools.bringToFront();
            VxHtmlTools html = new VxHtmlTools(null, selectedDssProject);
            if (!hasCard) {
                OptionPane.message(null, html.replacePlaceholders(resMap.getString("ClientAPI.LifeKeyAlreadyExistsLogin.Text")));
                // Returning null does not stop enrollPatient. It still loads the patient by uid.
                return null;
            } else {
                int result = OptionPane.confirm(null,
                        html.replacePlaceholders(resMap.getString("ClientAPI.LifeKeyAlreadyExistsReadCard.Text")),
                        html.replacePlaceholders(resMap.getString("ClientAPI.LifeKeyAlreadyExistsReadCardHeader.Text")),
                        JOptionPane.OK_CANCEL_OPTION);
                // The dialog offers OK and Cancel. JOptionPane.OK_OPTION and YES_OPTION are both
                // 0, so only OK passes this check. Cancel, or closing the dialog, aborts with
                // UserCanceledException.
                if (result != JOptionPane.YES_OPTION) {
                    throw new UserCanceledException();
                }
            }
            patientModel = readCard(vxInstitutionUid, selectedDssProject);
            newCred = patientModel.getCredentials();
        } else {
            patientModel = office.loginPatient(newCred);
        }
        // The login or card session is only needed to obtain the credentials, so it is closed
        // right away.
        if (patientModel != null) {
            patientModel.close(false);
        }
        // The network status is read again after the user interaction. This rejects a patient who
        // joined in the meantime.
        PatientNetworkStatusType statusType =
                getPatientNetworkStatus(vxInstitutionUid, patient.getVxPatientUid(), selectedDssProject.getNetId()).getStatusType();
        if (statusType == PatientNetworkStatusType.JOINED) {
            throw new ClientException(ClientErrorType.DUPLICATE_PATIENT_REGISTRATION);
        }
        return newCred;
    }

    public void showDispatchOrders(UUID vxInstitutionUid, DssProject dssProject) throws Exception {
        new DispatchOrderUIFrame(dssProject, getInstitution(vxInstitutionUid)).showModal();
    }

    /**
     * Returns a patient from the patient cache. If the patient is not cached,
     * it is loaded through the office model and stored in the local database.
     *
     * @param vxInstitutionUid the id of the institution
     * @param vxPatientUid     the ID of the patient
     * @return a {@link Patient} object, or null if the ID
     * is null.
     * @throws ClientRuntimeException if the patient cannot be loaded
     *                                or cannot be stored in the local database
     */
    public static Patient getPatient(UUID vxInstitutionUid, UUID vxPatientUid) {
        // A null uid yields null without touching the cache.
        if (vxPatientUid == null) {
            return null;
        }
        Patient result;
        try {
            // A cache miss is signalled by ElementNotFoundException, which triggers loading
            // through the office model.
            result = CacheManager.getPatientCache().get(vxPatientUid);
        } catch (ElementNotFoundException exn) {
            try {
                OfficeModel office = OfficeModel.getInstance(vxInstitutionUid);
                // The activation state is checked before the patient is loaded.
                illegalPatientStatusException(vxPatientUid.toString(), office.getPatientActivationState(vxPatientUid));
                result = office.getPatient(vxPatientUid);
                // The result of update is kept, so the returned object is the one stored locally.
                result = Database.getInstance().getPatientDao().update(result);
            } catch (PersistenceException exn2) {
                log.warn("Failed to store patient in local database", exn2);
                // The message comes from the original cache-miss exception, not from the
                // persistence error. The persistence error is only logged.
                throw new ClientRuntimeException(ClientErrorType.MISSING_PATIENT_DATA, exn.getLocalizedMessage());
            } catch (Exception exn2) {
                log.error(exn.getMessage(), exn2);
                // Network errors evict the cache entry and are rethrown unchanged. All other
                // failures become INVALID_PATIENT_ID.
                if (OfficeModel.isNetworkError(exn2)) {
                    CacheManager.getPatientCache().remove(vxPatientUid);
                    throw exn2;
                }
                throw new ClientRuntimeException(ClientErrorType.INVALID_PATIENT_ID, exn.getLocalizedMessage());
            }
        }
        return result;
    }
}
