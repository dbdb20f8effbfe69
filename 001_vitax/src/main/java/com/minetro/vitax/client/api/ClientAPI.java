package com.minetro.vitax.client.api;
import com.jalmenex.life.common.dto.Severity;
import com.jalmenex.life.contract.dto.ParticipantType;
import com.minetro.vitax.business.data.ParticipantEnrollmentInformation;
import com.minetro.vitax.client.ContractUtil;
import com.minetro.vitax.client.HealthRecordModel;
import com.minetro.vitax.client.InstitutionNetworkStatusService;
import com.minetro.vitax.client.OfficeModel;
import com.minetro.vitax.client.PatientRelationType;
import com.minetro.vitax.client.VxClient;
import com.minetro.vitax.client.assistant.ReadCardAssistant;
import com.minetro.vitax.client.data.ComparePatientData;
import com.minetro.vitax.client.data.Customization;
import com.minetro.vitax.client.data.DssProject;
import com.minetro.vitax.client.data.Institution;
import com.minetro.vitax.client.data.Patient;
import com.minetro.vitax.client.data.TransmissionUnit;
import com.minetro.vitax.client.data.User;
import com.minetro.vitax.client.data.platform.ClientErrorOnServer;
import com.minetro.vitax.client.db.Database;
import com.minetro.vitax.client.fxAssistant.amk.customer.AmkCustomerCardSubstitute;
import com.minetro.vitax.client.fxAssistant.amk.patient.AmkPatientCardSubstitute;
import com.minetro.vitax.client.medical.api.MdmRecordData;
import com.minetro.vitax.client.registration.PatientRegistrationForAmk;
import com.minetro.vitax.client.tasks.UpdateInstitutionTask;
import com.minetro.vitax.client.ui.Replaceholders;
import com.minetro.vitax.client.ws.api.data.ClientErrorType;
import com.minetro.vitax.client.ws.api.data.ClientException;
import com.minetro.vitax.client.ws.api.data.ClientRuntimeException;
import com.minetro.vitax.client.ws.api.data.HcpNetworkStatus;
import com.minetro.vitax.client.ws.api.data.HcpNetworkStatusType;
import com.minetro.vitax.client.ws.api.data.InstitutionNetworkStatus;
import com.minetro.vitax.client.ws.api.data.InstitutionNetworkStatusType;
import com.minetro.vitax.exceptions.BusinessException;
import com.minetro.vitax.exceptions.ElementNotFoundException;
import com.minetro.vitax.gui.GUI;
import com.minetro.vitax.information.api.NetworkType;
import com.minetro.vitax.inventory.dto.api.IParticipant;
import com.minetro.vitax.inventory.dto.api.IPatient;
import com.minetro.vitax.util.StringTools;
import com.minetro.vitax.util.Trace;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import org.apache.commons.lang3.StringUtils;
import org.jdesktop.application.Application;
import org.jdesktop.application.ResourceMap;
import org.joda.time.LocalDate;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This is the VitaX - Remote API.
 */
public class ClientAPI {

    private static final Logger log = LoggerFactory.getLogger(ClientAPI.class);

    private final Map<UUID, OfficeModel> logins = new HashMap<>();
    private final String primaryHcpSystem;
    private final String primaryHcpSystemVersion;
    private UUID groupPracticePartner;
    private String existingGroupPractice;

    /**
     * Resolved once when the class is initialized, so the application instance must already exist
     * before ClientAPI is first touched.
     */
    private static final ResourceMap resMap = Application.getInstance().getContext().getResourceMap(ClientAPI.class);

    /**
     * Creates the Client API using default initialization values.
     */
    public ClientAPI(String primaryHcpSystem) {
        this(primaryHcpSystem, null);
    }

    /**
     * Creates the Client API for the given primary system and its version.
     *
     * @param primaryHcpSystem the name of the primary system
     * @param primaryHcpSystemVersion the version of the primary system or null
     */
    public ClientAPI(String primaryHcpSystem, String primaryHcpSystemVersion) {
        this.primaryHcpSystem = primaryHcpSystem;
        this.primaryHcpSystemVersion = primaryHcpSystemVersion;
        // Builds the system label from name and version, e.g. "ABC" and "3.4" give "ABC 3.4". A
        // version without a name registers nothing.
        String aisVersion = primaryHcpSystem;
        if (StringUtils.isNotEmpty(aisVersion)) {
            if (StringUtils.isNotEmpty(primaryHcpSystemVersion)) {
                aisVersion += " " + primaryHcpSystemVersion;
            }
            /* set initial dummy entry for primary HCP system which we don't know the pvs-id of */
            OfficeModel.addPrimarySystem(null, aisVersion, null);
        }
    }

    public static void shutdown() {
        Application.getInstance().exit();
    }

    public String getCallingPrimarySystem() {
        return primaryHcpSystem;
    }

    /**
     * Logs in the patient to VitaX-LIFE by reading the patient's card.
     *
     * @param vxInstitutionUid internally known VitaX-LIFE uid for the given institution
     * @param vxHcpUid internally known VitaX-LIFE uid for the given HCP
     * @return vxPatientUid if the patient was successfully logged in, otherwise null
     *
     * @throws Exception in case of an error.
     */
    public UUID loginPatient(final UUID vxInstitutionUid, final UUID vxHcpUid) throws Exception {
        // Without a netId no project is used, so this always reads the card.
        return loginPatient(vxInstitutionUid, vxHcpUid, null, null, null);
    }

    /**
     * Logs in the patient to VitaX-LIFE. In network 'AMK' with the relation for creating a
     * card substitute a graphical user interface for creating the card substitute is shown,
     * otherwise the patient's card is read.
     *
     * @param vxInstitutionUid internally known VitaX-LIFE uid for the given institution
     * @param vxHcpUid internally known VitaX-LIFE uid for the given HCP
     * @param vxPatientUid the VitaX-LIFE uid of the patient, needed for creating a card substitute
     * @param netId  network id of the project which should be used, null or empty for none
     * @param patientRelation defines the relation to patient in case of healthcare provider
     * network 'AMK' by using the shortType of the relation type, null or empty String for none
     * @return vxPatientUid if the patient was successfully logged in, otherwise null
     *
     * @throws Exception in case of an error
     */
    public UUID loginPatient(final UUID vxInstitutionUid, final UUID vxHcpUid,
            final UUID vxPatientUid, final String netId, final String patientRelation) throws Exception {
        Trace.enter(log, "loginPatient", vxInstitutionUid, vxHcpUid, vxPatientUid, netId, patientRelation); //$NON-NLS-1$

        // first try to retrieve DssProject
        DssProject dssProject = null;
        // With a null or empty netId no project is looked up, so every network check below is
        // skipped and the card is read without a project.
        if (StringUtils.isNotEmpty(netId)) {
            dssProject = findDssProject(netId);
        }

        if (dssProject != null) {

            // check for institution status
            final InstitutionNetworkStatus institutionNetworkStatus =
                    InstitutionNetworkStatusService.getInstitutionNetworkStatus(
                            vxInstitutionUid, dssProject.getNetId());
            // Any status other than JOINED blocks the login. The status service is called first,
            // then a ClientException with the localized text is thrown.
            if (institutionNetworkStatus.getStatusType() != InstitutionNetworkStatusType.JOINED) {
                InstitutionNetworkStatusService.generateNetworkStatusException(
                        vxInstitutionUid, institutionNetworkStatus.getStatusType());
                throw new ClientException(ClientErrorType.INSTITUTION_NOT_JOINED,
                        Replaceholders.replace(
                                resMap.getString("ClientAPI.ReadCardInstitutionNotJoined.Text"), //$NON-NLS-1$
                                null, dssProject, null));
            }
            // for an institution update the base contract Modul service
            if (NetworkType.AMK.getNetId().equalsIgnoreCase(dssProject.getNetId())) {
                new ContractUtil(vxInstitutionUid)
                        .updateBaseContractModulServiceOfInstitution(NetworkType.AMK.getNetId());
            }

            // for a given hcp check for status
            if (vxHcpUid != null && (dssProject.isHcpBased()
                    || NetworkType.AMK.getNetId().equalsIgnoreCase(dssProject.getNetId()))) {
                final HcpNetworkStatus hcpNetworkStatus = getHcpNetworkStatus(vxInstitutionUid, vxHcpUid, dssProject.getNetId());
                if (hcpNetworkStatus.getStatusType() != HcpNetworkStatusType.JOINED) {
                    illegalHcpNetworkStatusException(vxHcpUid.toString(), hcpNetworkStatus.getStatusType());
                    throw new ClientException(ClientErrorType.HCP_NOT_JOINED,
                            Replaceholders.replace(
                                    resMap.getString("ClientAPI.ReadCardHcpNotJoined.Text"), //$NON-NLS-1$
                                    null, dssProject, null));
                }
            }
        }

        // check the patient relation
        if (StringUtils.isNotEmpty(patientRelation)
                && PatientRelationType.findByShortType(patientRelation) == null) {
            throw new ClientException(ClientErrorType.ILLEGAL_PATIENT_RELATION);
        }
        
        HealthRecordModel patientModel;
        // A card substitute is created only in AMK with the CREATE_CARD_SUBSTITUTE relation,
        // compared case-insensitively. Any other combination reads the card, even if a relation
        // was given.
        if (dssProject != null && NetworkType.AMK.getNetId().equalsIgnoreCase(dssProject.getNetId())
                && PatientRelationType.CREATE_CARD_SUBSTITUTE.getShortType().equalsIgnoreCase(patientRelation)) {
            if (vxPatientUid == null) {
                throw new ClientException(ClientErrorType.MISSING_PATIENT_ID);
            }
            patientModel = createCardSubstituteAmk(vxInstitutionUid, vxHcpUid, vxPatientUid, dssProject);
        } else {
            // show login dialog
            patientModel = readCard(vxInstitutionUid, dssProject);
        }
        // A cancelled dialog throws USER_CANCELED, so null is returned only when the dialog
        // produced no model.
        if (patientModel != null) {
            // for a patient update the base contract Modul service
            if (patientModel.getPatientUid() != null && dssProject != null
                    && NetworkType.AMK.getNetId().equalsIgnoreCase(dssProject.getNetId())) {
                new ContractUtil(vxInstitutionUid).updateBaseContractModulServiceOfPatient(
                        patientModel.getPatientUid().toString(), NetworkType.AMK.getNetId());
            }
            final OfficeModel officeModel = OfficeModel.getInstance(vxInstitutionUid);
            officeModel.getEServices().setPatientIdentifiedInclGroupPractice(
                    patientModel.getPatientUid().toString());
            return processingAfterReadCard(patientModel, vxInstitutionUid, vxHcpUid);
        }
        return null;
    }

    /**
     * The assistant is built on the GUI thread via invokeAndWait, but init runs on the calling
     * thread. Cancelling raises a ClientRuntimeException instead of returning null.
     */
    private HealthRecordModel createCardSubstituteAmk(final UUID vxInstitutionUid, final UUID vxHcpUid,
            final UUID vxPatientUid, final DssProject dssProject) throws Exception {

        // Prepare institution and patient data
        final Institution institution = getInstitution(vxInstitutionUid);
        Patient patient = null;
        if (vxPatientUid != null) {
            patient = getPatient(vxInstitutionUid, vxPatientUid);
        }

        // Prepare HCP data
        User hcp = null;
        if (vxHcpUid != null) {
            hcp = getHcp(vxInstitutionUid, vxHcpUid);
        }

        final Customization customization = findCustomization(institution);
        
        final PatientRegistrationForAmk patientRegistrationForAmk = new PatientRegistrationForAmk(
                institution, hcp, patient, null, primaryHcpSystem, dssProject, customization);

        // Pharmacies get the customer variant, which is handled here as an
        // AmkPatientCardSubstitute.
        final AmkPatientCardSubstitute createCardAssistant = institution.isPharmacy() ? 
                (AmkPatientCardSubstitute) GUI.invokeAndWait(
                        () -> new AmkCustomerCardSubstitute(patientRegistrationForAmk))
                : (AmkPatientCardSubstitute) GUI.invokeAndWait(
                        () -> new AmkPatientCardSubstitute(patientRegistrationForAmk));

        log.trace("showing createCardSubstituteAmk"); //$NON-NLS-1$
        createCardAssistant.init();
        if (!patientRegistrationForAmk.isCardSubstitutePerformed()) {
            throw new ClientRuntimeException(ClientErrorType.USER_CANCELED);
        }

        HealthRecordModel patientModel = patientRegistrationForAmk.getHrModel();

        return patientModel;
    }

    /**
     * Returns the local patient uid before the access rights exist, because they are granted on a
     * separate thread. Errors from that thread never reach the caller; they are logged and shown
     * to the user asynchronously.
     */
    private UUID processingAfterReadCard(final HealthRecordModel patientModel,
            final UUID vxInstitutionUid, final UUID vxHcpUid) {
        boolean success = false;
        final UUID patientUid;
        try {
            // Create local patient and get its UUID
            patientUid = preparePatientAfterLogin(OfficeModel.getInstance(vxInstitutionUid)
                    .getPatient(patientModel.getPatientUid()));
            success = true;

            // grants access rights for the patient's enrollments in the background
            new Thread(() -> {
                try {
                    final List<DssProject> patientEnrollments = getPatientEnrollments(
                            vxInstitutionUid, patientModel.getPatientUid());
                    Collection<ParticipantEnrollmentInformation> instEnrollments = null;
                    Collection<ParticipantEnrollmentInformation> hcpEnrollments = null;
                    // The generic createAccessRights call is made at most once per login, shared
                    // by HCP-based and institution-based enrollments. AMK rights are not guarded
                    // by this flag and are issued for every matching AMK institution enrollment.
                    boolean accessRightsDone = false;
                    for (final DssProject patientEnrollment : patientEnrollments) {
                        if (patientEnrollment.isHcpBased()) {
                            // Each enrollment list is fetched lazily and at most once, even when
                            // the patient has several enrollments of the same kind.
                            if (hcpEnrollments == null) {
                                hcpEnrollments = OfficeModel.getInstance(vxInstitutionUid)
                                        .getParticipantEnrollments(vxHcpUid, ParticipantType.HCP);
                            }
                            // The loop keeps running after a match, but the flag prevents a second
                            // grant.
                            for (final ParticipantEnrollmentInformation hcpEnrollment : hcpEnrollments) {
                                if (!accessRightsDone && hcpEnrollment.getNetId()
                                        .equalsIgnoreCase(patientEnrollment.getNetId())) {
                                    log.debug("Issuing hcp based access rights"); //$NON-NLS-1$
                                    patientModel.createAccessRights();
                                    log.debug("Access rights hcp based granted successfully"); //$NON-NLS-1$
                                    accessRightsDone = true;
                                }
                            }
                        } else {
                            if (instEnrollments == null) {
                                instEnrollments = OfficeModel.getInstance(vxInstitutionUid)
                                        .getParticipantEnrollments(vxInstitutionUid, ParticipantType.INSTITUTION);
                            }
                            for (final ParticipantEnrollmentInformation instEnrollment : instEnrollments) {
                                if (instEnrollment.getNetId().equalsIgnoreCase(patientEnrollment.getNetId())) {
                                    if (NetworkType.AMK.getNetId().equalsIgnoreCase(patientEnrollment.getNetId())) {
                                        log.debug("Issuing AMK access rights"); //$NON-NLS-1$
                                        patientModel.createAccessRightsForAmk(vxInstitutionUid);
                                        log.debug("Access rights AMK granted successfully"); //$NON-NLS-1$
                                    } else if (!accessRightsDone) {
                                        log.debug("Issuing institution based access rights"); //$NON-NLS-1$
                                        patientModel.createAccessRights();
                                        log.debug("Access rights institution based granted successfully"); //$NON-NLS-1$
                                        accessRightsDone = true;
                                    }
                                }
                            }
                        }
                    }
                } catch (final Exception exn) {
                    log.error("Error while setting access rights", exn);
                    VxClient.showAsynchronousError(StringTools.formatMessage(
                            resMap.getString("ClientAPI.AccessErrorText"),
                            new Object[] {OfficeModel.getInstance(vxInstitutionUid)
                                    .getPatient(patientModel.getPatientUid())
                                    .getFullName()}));
                }

            }).start();
        } finally {
            // success becomes true only once the local patient has been stored. After that the
            // model stays open, because the background thread still uses it for
            // createAccessRights.
            if (!success) {
                patientModel.close();
            }
        }

        return patientUid;
    }

    /**
     * Works as an upsert keyed by the VitaX patient uid. An existing row takes over the given
     * fields; if none is found, the given patient itself is stored.
     */
    private UUID preparePatientAfterLogin(final Patient inPatient) {

        Patient patient = inPatient;
        Patient dbPatient;
        try {
            dbPatient = Database.getInstance().getPatientDao()
                    .findByVxUid(patient.getVxPatientUid());
        } catch (final ElementNotFoundException exn) {
            // patient is not in db, it gets added
            dbPatient = patient;
        }
        dbPatient.update(patient);
        // this will update all fields in db
        patient = Database.getInstance().getPatientDao().update(dbPatient);
        return patient.getVxPatientUid();
    }

    private HealthRecordModel readCard(final UUID vxInstitutionUid, final DssProject dssProject) throws Exception {
        final ReadCardAssistant readCardAssistant = (ReadCardAssistant) GUI.invokeAndWait(
                () -> new ReadCardAssistant(dssProject, vxInstitutionUid));

        log.trace("showing ReadCardAssistant"); //$NON-NLS-1$
        final String finalCard = readCardAssistant.showAssistant();
        // A null card means the user closed the assistant without a result.
        if (finalCard == null) {
            throw new ClientRuntimeException(ClientErrorType.USER_CANCELED);
        }

        final HealthRecordModel patientModel = readCardAssistant.getPatientModel();
        return patientModel;
    }

    /**
     * Compares the given patient data with the data known on the server and reports a
     * significant change of first name or birthday as a possible matching error.
     * Errors are ignored.
     * 
     * @param vxInstitutionUid the vxInstitutionUid of the requestor
     * @param patient the new patient data, its vxPatientUid must be known
     * 
     * @throws Exception in any case of error
     */
    public void updatePatient(final UUID vxInstitutionUid, final Patient patient) throws Exception {
        // Does nothing if the institution, the patient or the patient uid is missing. Every
        // exception below is swallowed, so callers never see a failure.
        if (vxInstitutionUid != null && patient != null && patient.getVxPatientUid() != null) {
            try {
                // The result is unused; any exception from this lookup is swallowed by the catch
                // below.
                getInstitution(vxInstitutionUid);
                final IParticipant oldRemotePatient = OfficeModel.getInstance(
                        vxInstitutionUid, false).getIPatient(patient.getVxPatientUid());
                if (oldRemotePatient != null) {
                    final Patient oldPatient = OfficeModel.map((IPatient) oldRemotePatient);
                    boolean firstNameDiffers = false;
                    if (StringUtils.isNotEmpty(patient.getFirstName())
                            && StringUtils.isNotEmpty(oldPatient.getFirstName())) {
                        // normalize patient names
                        final String normalizedNewFirstName =
                                ComparePatientData.normalizeName(patient.getFirstName());
                        final String normalizedOldFirstName =
                                ComparePatientData.normalizeName(oldPatient.getFirstName());
                        // check if new first name has become significantly different
                        // allowing one name to contain the other
                        firstNameDiffers = !StringUtils.equalsIgnoreCase(normalizedNewFirstName, normalizedOldFirstName)
                                && !StringUtils.containsIgnoreCase(normalizedNewFirstName, normalizedOldFirstName)
                                && !StringUtils.containsIgnoreCase(normalizedOldFirstName, normalizedNewFirstName);
                    }
                    boolean birthdayDiffers = false;
                    // Birthdays are compared as calendar dates, so different times on the same day
                    // do not count. If either date is missing, no difference is assumed.
                    final LocalDate newBirthday = patient.getBirthday() != null
                            ? new LocalDate(patient.getBirthday()) : null;
                    final LocalDate oldBirthday = oldPatient.getBirthday() != null
                            ? new LocalDate(oldPatient.getBirthday()) : null;
                    if (newBirthday != null && oldBirthday != null) {
                        birthdayDiffers = !newBirthday.isEqual(oldBirthday);
                    }
                    // The change is only reported to the server with CRITICAL severity; the
                    // patient data itself is not changed here.
                    if (birthdayDiffers || firstNameDiffers) {
                        // Placeholders {0} to {8} must match the nine entries of msgArgs in order.
                        final String msg = "Track possible matching errors. Participant {0} tried to change patient {1} (AIS-Id={2}) from {3} {4}, *{5} to {6} {7}, *{8}";
                        final Object[] msgArgs = new Object[] { vxInstitutionUid, patient.getVxPatientUid(), patient.getAisId(),
                                oldPatient.getFirstName(), oldPatient.getLastName(), oldBirthday,
                                patient.getFirstName(), patient.getLastName(), newBirthday};
                        ClientErrorOnServer.clientLogger(vxInstitutionUid,
                                StringTools.formatMessage(msg, msgArgs), null, true, Severity.CRITICAL);
                    }
                }
            } catch (final Exception e) {
                // Ignored on purpose
            }
        }
    }

    /**
     * Update HCP data in the local database.
     *
     * @param vxInstitutionUid
     *            the Vitax-ID of the requesting institution
     * @param hcp
     *            data of a HCP
     * @throws Exception in case of any error
     */
    public void updateHcp(final UUID vxInstitutionUid, final User hcp) throws Exception {
        // The result is unused. A null hcp fails on the next line.
        getInstitution(vxInstitutionUid);

        // Get the user entry of the hcp and update it
        final User user = getHcp(vxInstitutionUid, hcp.getVxHcpUid());

        // Only the local user entry is written; nothing is sent to the server.
        user.update(hcp, "vxHcpUid", "vxHcpNumber", "activated", "hcp", "userName");

        Database.getInstance().getUserDao().update(user);
        log.debug("HCP data only updated locally in the LIFE Client DB.");
    }

    /**
     * @param institutionUid the Vitax-LIFE UID of the institution
     * @param institution the institution data to be updated in VitaX-LIFE
     * 
     * @throws BusinessException in any case of error
     */
    public void updateInstitution(final UUID institutionUid, final Institution institution)
            throws BusinessException {
        // Get the entry of the institution and update it
        Institution existingInstitution = getInstitution(institution.getVxInstitutionUid());

        // An empty responsible person adds that property to the names passed to update, alongside
        // the identifiers and the activation flag.
        if (StringUtils.isEmpty(institution.getResponsiblePerson())) {
            existingInstitution.update(institution, "vxInstitutionUid", "vxInstitutionNumber",
                "activated", "responsiblePerson");
        } else {
            // limit responsible person to 50 characters
            institution.setResponsiblePerson(institution.getResponsiblePerson().substring(0,
                    Math.min(50, institution.getResponsiblePerson().length())));
            existingInstitution.update(institution, "vxInstitutionUid", "vxInstitutionNumber",
                    "activated");
        }

        existingInstitution = Database.getInstance().getInstitutionDao().update(existingInstitution);

        // Only update local values
        final Institution backgroundTaskInstitution = new Institution();
        backgroundTaskInstitution.setVxInstitutionUid(existingInstitution.getVxInstitutionUid());

        performLocalBackgroundTask(institutionUid,
                new UpdateInstitutionTask(institutionUid, backgroundTaskInstitution));
    }

    /**
     * Upload of medical data. If no patient is given, it is loaded by its uid.
     *
     * @param netId network id of the project
     * @param vxInstitutionUid VitaX-LIFE uid for the requesting institution
     * @param vxHcpUid VitaX-LIFE uid of the HCP
     * @param vxPatientUid the internal UID  representing the patient in VitaX-LIFE
     * @param patient the patient data or null
     * @param medicalData the medical data, structured as an MDM record
     * @param transmissionUnit datatype of the medical data
     * @param completeMedicalData whether all medical data of the patient is uploaded
     * @param showConfirmation whether a confirmation is shown
     * @param isInPatient whether the patient is an in-patient
     * @param allowUnsignedUpload whether unsigned data has to be uploaded
     * @param skipNotification whether the notification is skipped
     * @param hostName the name of the host
     * @param callReference optional reference of the call
     * @param readOnly this flag indicates that the data
     * should not be augmented with additional information
     * @param aisToken the token of the AIS
     * @return the result of the upload
     * @throws Exception in any case of error
     */
    public String mdmRecordUpload(String netId, final UUID vxInstitutionUid, final UUID vxHcpUid, final UUID vxPatientUid,
            Patient patient, final MdmRecordData medicalData, final TransmissionUnit transmissionUnit,
            final boolean completeMedicalData, final boolean showConfirmation, final boolean isInPatient,
            final boolean allowUnsignedUpload, final boolean skipNotification, final String hostName,
            final String callReference, final boolean readOnly, final String aisToken) throws Exception {
        
        // The patient is loaded only when none is given and a uid is present; otherwise a null
        // patient is passed on.
        if (patient == null && vxPatientUid != null) {
            patient = getPatient(vxInstitutionUid, vxPatientUid);
        }
        // This overload never runs as a local background task.
        return mdmRecordUpload(netId, vxInstitutionUid, vxHcpUid, vxPatientUid, patient, medicalData,
                transmissionUnit, completeMedicalData, showConfirmation,
                isInPatient, allowUnsignedUpload, skipNotification, false, hostName, callReference, readOnly, aisToken);
    }

    /**
     * Upload of medical data of the patient with the given uid.
     *
     * @param netId network id of the project
     * @param vxInstitutionUid VitaX-LIFE uid for the requesting institution
     * @param vxHcpUid VitaX-LIFE uid of the HCP
     * @param vxPatientUid the internal UID  representing the patient in VitaX-LIFE
     * @param medicalData the medical data, structured as an MDM record
     * @param transmissionUnit datatype of the medical data
     * @param completeMedicalData whether all medical data of the patient is uploaded
     * @param showConfirmation whether a confirmation is shown
     * @param isInPatient whether the patient is an in-patient
     * @param allowUnsignedUpload whether unsigned data has to be uploaded
     * @param skipNotification whether the notification is skipped
     * @param localBackgroundTask whether the upload is done as a local background task
     * @throws Exception in any case of error
     */
    public void mdmRecordUpload(String netId, final UUID vxInstitutionUid, final UUID vxHcpUid, final UUID vxPatientUid,
            final MdmRecordData medicalData, final TransmissionUnit transmissionUnit,
            final boolean completeMedicalData, final boolean showConfirmation, final boolean isInPatient,
            final boolean allowUnsignedUpload, final boolean skipNotification, final boolean localBackgroundTask)
                    throws Exception {
        
        // Always loads the patient. Host name, call reference and AIS token are passed as null and
        // readOnly as false.
        final Patient patient = getPatient(vxInstitutionUid, vxPatientUid);
        mdmRecordUpload(netId, vxInstitutionUid, vxHcpUid, vxPatientUid, patient, medicalData,
                transmissionUnit, completeMedicalData, showConfirmation,
                isInPatient, allowUnsignedUpload, skipNotification, localBackgroundTask,
                null, null, false, null);
    }
}
