package com.minetro.vitax.client.api;

import com.jalmenex.life.appointment.dto.AppointmentType;
import com.jalmenex.life.appointment.dto.Physician;
import com.jalmenex.life.client.data.MDO;
import com.jalmenex.life.client.data.prescription.OrderableDrug;
import com.jalmenex.life.client.data.questionnaire.Questionnaire;
import com.jalmenex.life.common.dto.VersionedObject;
import com.jalmenex.life.common.exceptions.NotLoggedInException;
import com.jalmenex.life.mdm.core.CodedEntry;
import com.jalmenex.life.mdm.core.Medication;
import com.jalmenex.life.practice.dto.Practice;
import com.jalmenex.life.security.exceptions.AuthenticationException;
import com.minetro.vitax.client.OfficeModel;
import com.minetro.vitax.client.PushNotificationResponder;
import com.minetro.vitax.client.cache.CacheManager;
import com.minetro.vitax.client.data.DssProject;
import com.minetro.vitax.client.data.DssProjectService;
import com.minetro.vitax.client.data.EsAdminUpdatePattern;
import com.minetro.vitax.client.data.InstitutionKey;
import com.minetro.vitax.client.data.Patient;
import com.minetro.vitax.client.data.TransmissionUnit;
import com.minetro.vitax.client.data.UploadAllowedStatus;
import com.minetro.vitax.client.data.converter.Dozer;
import com.minetro.vitax.client.data.docportal.medical.DpMedicalData;
import com.minetro.vitax.client.data.platform.ServerAppointmentConfiguration;
import com.minetro.vitax.client.db.Database;
import com.minetro.vitax.client.medical.api.MdmRecordData;
import com.minetro.vitax.client.medical.api.MdmRecordService;
import com.minetro.vitax.client.medical.filter.MdmRecordFilter;
import com.minetro.vitax.client.tasks.ConfirmQuestionnaireReceiptTask;
import com.minetro.vitax.client.tasks.DpScanMedicationTask;
import com.minetro.vitax.client.tasks.MdmScanTask;
import com.minetro.vitax.client.tasks.SingleMdmRecordTask;
import com.minetro.vitax.client.tasks.SingleMedicationPlanTask;
import com.minetro.vitax.client.tasks.SynchronizeEsOrderableDrugsTask;
import com.minetro.vitax.client.tasks.UpdateEsAdminTask;
import com.minetro.vitax.client.ui.germany.practiceGroup.ManagePracticeGroupDialog;
import com.minetro.vitax.client.ui.germany.questionnaire.QuestionnaireDialog;
import com.minetro.vitax.client.ws.api.data.ClientErrorType;
import com.minetro.vitax.client.ws.api.data.ClientException;
import com.minetro.vitax.client.ws.api.data.InstitutionNetworkStatus;
import com.minetro.vitax.client.ws.api.data.InstitutionNetworkStatusType;
import com.minetro.vitax.client.ws.api.data.NetworkInfo;
import com.minetro.vitax.client.ws.api.data.PatientNetworkStatusType;
import com.minetro.vitax.crypto.CryptoEngine;
import com.minetro.vitax.exceptions.ElementNotFoundException;
import com.minetro.vitax.exceptions.runtime.BadStateException;
import com.minetro.vitax.information.api.NetworkType;
import com.minetro.vitax.medical.api.MedicalContentType;
import com.minetro.vitax.util.StringTools;
import java.security.GeneralSecurityException;
import java.security.interfaces.ECPrivateKey;
import java.security.interfaces.ECPublicKey;
import java.security.spec.ECPrivateKeySpec;
import java.security.spec.ECPublicKeySpec;
import java.security.spec.KeySpec;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.jdesktop.application.Application;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Entry points for the host system, keyed by institution UID. Most calls go to that institution's
 * OfficeModel or hand the work to performLocalBackgroundTask.
 */
public class ClientAPI {
    private static final Logger log = LoggerFactory.getLogger(ClientAPI.class);
    private final String primaryHcpSystem;

    /**
     * Without an appointment config, the result is returned with only that field unset and nothing
     * else filled.
     */
    public ServerAppointmentConfiguration getAppointmentConfig(UUID institutionUid) {

        ServerAppointmentConfiguration result = new ServerAppointmentConfiguration();

        log.debug("Start SDK AppointmentConfigService().getAppointmentConfig() ...");
        result.setAppointmentConfig(OfficeModel.getInstance(institutionUid).getEServices().getAppointmentConfig());
        if (result.getAppointmentConfig() != null) {
            Set<String> calendarIds = result.getAppointmentConfig().getCalendars().stream().map(VersionedObject::getId).collect(Collectors.toSet());
            // Appointment types are looked up only when at least one calendar exists.
            if (CollectionUtils.isNotEmpty(calendarIds)) {
                result.setAppointmentTypes(findAppointmentTypes(institutionUid, calendarIds));
            }
            result.setInstitutionConfig(OfficeModel.getInstance(institutionUid).getEServices().getInstitutionConfigWithSharedCalendar());
            result.setOpeningTimes(getOpeningTimesOfPractice(institutionUid));
            result.setPatientGroups(getPatientGroupsOfPractice(institutionUid));
        }
        return result;
    }

    public Collection<AppointmentType> findAppointmentTypes(UUID institutionUid, Set<String> calendarIds) {
        return OfficeModel.getInstance(institutionUid).getEServices().findAppointmentTypesByCalendarIds(calendarIds);
    }

    public Collection<Physician> getEsPhysicians(UUID institutionUid, List<String> physicianIdentifierIds) {
        var results = new ArrayList<Physician>();
        var physiciansByInstitution = OfficeModel.getInstance(institutionUid).getAppointmentConfigService().findPhysiciansByInstitution(institutionUid.toString());
        for (Physician physician : physiciansByInstitution) {
            // A null or empty ID list returns every physician of the institution.
            if (CollectionUtils.isEmpty(physicianIdentifierIds) || physicianIdentifierIds.contains(physician.getExId())) {
                results.add(physician);
            }
        }

        return results;
    }

    public Collection<Practice> getExtendedPhysicians(UUID institutionUid) {
        return OfficeModel.getInstance(institutionUid).getAppointmentConfigService().findExtendedPhysiciansByCgmId(institutionUid.toString());
    }

    @Deprecated
    public void startDpScanMedication(UUID vxInstitutionUid, UUID vxHcpUid, UUID vxPatientUid, String origin, String originId, String patientIdAis, String practiceAisId, Calendar from, Calendar until, boolean initialScan) throws ClientException {
        performLocalBackgroundTask(vxInstitutionUid,
                new DpScanMedicationTask(vxInstitutionUid, vxHcpUid, vxPatientUid,
                        NetworkType.ESERVICES.getNetId(), origin, originId, patientIdAis, practiceAisId, from, until, initialScan));
    }

    /**
     * An empty provider or module ID gives ILLEGAL_NETWORK. Otherwise the net ID comes from the
     * DSS project found for that module.
     */
    public NetworkInfo getNetworkInfoByModuleId(String moduleProvider, String moduleId) throws ClientException {
        NetworkInfo info = null;
        if (StringUtils.isNotEmpty(moduleProvider) && StringUtils.isNotEmpty(moduleId)) {
            DssProject dssProject = DssProjectService.findDssProjectByModuleId(moduleProvider, moduleId);
            info = new NetworkInfo();
            info.setNetId(dssProject.getNetId());
            info.setFilterData(false);
        }
        if (info == null) {
            throw new ClientException(ClientErrorType.ILLEGAL_NETWORK);
        }
        return info;
    }

    /**
     * Plain substring match, case-sensitive. Any system name containing one of these lowercase
     * markers is sent per DAY, whatever the default.
     */
    public TransmissionUnit determineTransmissionUnit(String systemName, TransmissionUnit defaultUnit) {
        if (systemName.contains("albis") ||
                systemName.contains("turbomed") ||
                systemName.contains("medistar") ||
                systemName.contains("vxclientapi") ||
                systemName.contains("providev2rec")) {
            return TransmissionUnit.DAY;
        }
        return defaultUnit;
    }

    public void markExportedMdmRecords(UUID institutionUid, Collection<MDO> exportMdms) {
        MdmRecordService.markExportedMdmRecords(institutionUid, exportMdms);
    }

    /**
     * The key is parsed before anything changes. A key that fails to parse leaves the cache
     * untouched and starts no push notifications. Push notifications start only after the key is
     * in the cache.
     */
    public InstitutionKey storeInstitutionLoginData(UUID institutionUid, byte[] key) throws AuthenticationException {
        try {
            InstitutionKey institutionLoginData = createInstitutionLoginData(institutionUid, key);
            CacheManager.getInstitutionKeyCache().login(institutionLoginData);
            PushNotificationResponder.startup(institutionUid);
            return institutionLoginData;
        } catch (GeneralSecurityException exn) {
            // Only the text of the security exception is kept, not the exception itself.
            throw new AuthenticationException(exn.toString());
        }
    }

    /**
     * Both paths end in the insert in the finally block. That includes the return taken when no
     * key is stored yet, so the new key is always inserted. If the delete throws anything else,
     * the insert still runs before the exception leaves the method.
     */
    public void storeInstitutionKeyToLocalDb(UUID institutionUid, InstitutionKey institutionLoginData) {

        try {
            InstitutionKey oldExistingKey = Database.getInstance().getInstitutionKeyDao().findByVxUid(institutionUid);
            log.debug("Found old institutionKey for institutionUid {} in local DB. Old key will be deleted...", institutionUid);
            Database.getInstance().getInstitutionKeyDao().delete(oldExistingKey);
        } catch (ElementNotFoundException e) {
            return;
        } finally {
            log.debug("Insert new institutionKey for institutionUid {} in local DB.", institutionUid);
            Database.getInstance().getInstitutionKeyDao().insert(institutionLoginData);
            log.debug("New institutionKey for institutionUid {} was successfully stored in local DB.", institutionUid);
        }
    }

    /**
     * The private key bytes are stored exactly as passed in, tagged PKCS#8. The public key is
     * rebuilt from the private scalar S and the curve parameters, so the two always form a pair.
     */
    private InstitutionKey createInstitutionLoginData(UUID institutionUid, byte[] key) throws GeneralSecurityException {
        KeySpec keySpec = CryptoEngine.createKeySpec(key, "PKCS#8");
        ECPrivateKey privateKey = (ECPrivateKey)CryptoEngine.getSoftwareCrypt().createPrivateKey("EC", keySpec);
        InstitutionKey institutionKey = new InstitutionKey();
        institutionKey.setVxInstitutionUid(institutionUid);
        institutionKey.setPrivateKey(key);
        institutionKey.setAlgorithm(privateKey.getAlgorithm());
        institutionKey.setFormat("PKCS#8");
        ECPublicKeySpec publicKeySpec = CryptoEngine.getSoftwareCrypt().derivePublicKey(new ECPrivateKeySpec(privateKey.getS(), privateKey.getParams()));
        ECPublicKey publicKey = CryptoEngine.getSoftwareCrypt().createPublicKey(publicKeySpec);
        institutionKey.setPublicKey(publicKey.getEncoded());
        institutionKey.setPublicKeyFormat(publicKey.getFormat());
        return institutionKey;
    }

    /**
     * A setting is kept only if its property has a known pattern and the whole value matches it
     * (Pattern.matches). It is then stored under the pattern's config name, not the property name.
     * If two properties map to one config name, the one iterated last wins, and HashMap order is
     * not defined.
     */
    public String updateAdminSettings(UUID institutionUid, Map<String, String> settings) {
        Map<String, String> newUpdateSettings = new HashMap<>();

        // check if the values are allowed for changes
        for (String property : settings.keySet()) {
            boolean isMatch = false;
            if (StringUtils.isNotEmpty(property)) {
                var entry = EsAdminUpdatePattern.find(property);
                if (entry != null) {
                    String value = settings.get(property);
                    if (Pattern.matches(entry.getPattern(), value)) {
                        log.trace("Match property {} and value {}", property, value);
                        isMatch = true;
                        newUpdateSettings.put(entry.getConfigName(), value);
                    }
                }
            }
            if (!isMatch) {
                log.warn("Cannot match value {} of property {}", settings.get(property), property);
            }
        }

        // Returns null when no setting was accepted, and no task is started.
        if (newUpdateSettings.size() > 0) {
            return performLocalBackgroundTask(institutionUid, new UpdateEsAdminTask(institutionUid, newUpdateSettings));
        }

        return null;
    }

    public void startScanMedicalData(UUID vxInstitutionUid, UUID vxHcpUid, Patient patient, String netId, String origin, String originId, String patientIdAis, String practiceAisId, Calendar scanDay, List<MedicalContentType> scanTypes) {
        // Without the AIS patient ID no scan is started, and this is logged only at trace level.
        if (StringUtils.isNotEmpty(patientIdAis)) {
            performLocalBackgroundTask(vxInstitutionUid, new MdmScanTask(vxInstitutionUid, vxHcpUid, patient, netId, origin, originId, patientIdAis, practiceAisId, scanDay, scanTypes));
        } else {
            log.trace("PatientAisId is unknown!  No scan will be started ...");
        }
    }

    public void processMedicalData(UUID institutionUid, UUID hcpUid, Patient patient, String hostName, String hostId,
                                   String patientAisId, String practiceAisId, String netId, DpMedicalData record) {

        // The task receives the patient as returned from the local DB, not the object passed in.
        patient = persistPatientIntoLocalDb(patient);
        performLocalBackgroundTask(institutionUid, new SingleMdmRecordTask(institutionUid, hcpUid, patient, hostName, hostId, patientAisId, practiceAisId, netId, record));
    }

    public void processMedicationPlan(UUID institutionUid, UUID hcpUid, Patient patient, String hostName, String hostId,
                                      String patientAisId, String practiceAisId, String netId, DpMedicalData record) {

        patient = persistPatientIntoLocalDb(patient);
        performLocalBackgroundTask(institutionUid, new SingleMedicationPlanTask(institutionUid, hcpUid, patient, hostName, hostId, patientAisId, practiceAisId, netId, record));
    }

    /**
     * A null patient, or one without a VX UID, comes back unchanged. If the patient is already in
     * the local DB, the caller's object is replaced by a copy of the stored record, so the
     * caller's field values are not written. Otherwise the given patient is stored through
     * update().
     */
    private Patient persistPatientIntoLocalDb(Patient patient) {
        if (patient != null && patient.getVxPatientUid() != null) {
            // Copy Patient data to be saved into local db
            try {
                Patient original;
                original = Database.getInstance().getPatientDao().findByVxUid(patient.getVxPatientUid());
                patient = Dozer.bl2client(original, new Patient());
            } catch (ElementNotFoundException exn1) {
                try {
                    patient = Database.getInstance().getPatientDao().update(patient);
                } catch (Exception exn2) {
                }
            } catch (Exception exn) {
            }
        }

        return patient;
    }

    public MDO readLatestForeignMedicationPlan(UUID institutionUid, UUID vxPatientUid) throws ClientException {
        MDO result = null;
        // The AMK status is queried only if the patient has not joined eServices. If the patient
        // is in neither network, null is returned.
        if (getPatientNetworkStatus(institutionUid, vxPatientUid, NetworkType.ESERVICES.getNetId()).getStatusType() == PatientNetworkStatusType.JOINED ||
                getPatientNetworkStatus(institutionUid, vxPatientUid, NetworkType.AMK.getNetId()).getStatusType() == PatientNetworkStatusType.JOINED) {
            MdmRecordService service = new MdmRecordService(institutionUid, vxPatientUid);
            Collection<MDO> mdos = service.readMedicationPlanMdos(null, null);
            result = service.filterLatestForeignMedicationPlan(mdos, false);
        }

        return result;
    }

    public Collection<Questionnaire> determineSubmittedQuestionnaires(UUID institutionUid, String patientId, String appointmentUid) {

        String netId = NetworkType.ESERVICES.getNetId();

        // A null patientId skips the membership check and queries by institution and appointment
        // only. A patient who has not joined gets null, not an empty collection. A non-UUID
        // patientId throws from UUID.fromString.
        if ((patientId != null) && (getPatientNetworkStatus(institutionUid, UUID.fromString(patientId), netId).getStatusType() != PatientNetworkStatusType.JOINED)){
            return null;
        }

        OfficeModel office = OfficeModel.getInstance(institutionUid);
        return office.getEServices().getSubmittedQuestionnaires(institutionUid.toString(), patientId, appointmentUid);
    }

    public void confirmQuestionnairesReceipt(UUID vxInstitutionUid, List<String> questionnaireIds) {
        performLocalBackgroundTask(vxInstitutionUid, new ConfirmQuestionnaireReceiptTask(vxInstitutionUid, questionnaireIds));
    }

    public Integer getSubmittedQuestionnaireCount(UUID institutionUid, String vxPatientUid, String appointmentUid) {
        OfficeModel office = OfficeModel.getInstance(institutionUid);
        return office.getEServices().getSubmittedQuestionnaireCount(institutionUid.toString(), vxPatientUid, appointmentUid);
    }

    public void showQuestionnaireClient(UUID vxInstitutionUid) throws ClientException {

        OfficeModel model = OfficeModel.getInstance(vxInstitutionUid);
        if (!model.getEServices().isParticipantEnrolledInNetwork(vxInstitutionUid, NetworkType.ESERVICES.getNetId())) {
            throw new ClientException(ClientErrorType.INSTITUTION_NOT_JOINED, vxInstitutionUid.toString());
        }

        // The dialog is modal, so this call returns once the questionnaire client is closed.
        QuestionnaireDialog questionnaireDialog = new QuestionnaireDialog(vxInstitutionUid, primaryHcpSystem);
        questionnaireDialog.showModal();
        log.trace("QuestionnaireClient closed. Returning data.");
    }

    public void synchronizeEsOrderableDrugs(String netId, UUID vxInstitutionUid, UUID vxPatientUid, List<OrderableDrug> drugs) throws Exception {

        Patient patient = getPatient(vxInstitutionUid, vxPatientUid);

        // A null status is treated as allowed. Only an explicit refusal blocks the sync.
        UploadAllowedStatus status = getUploadAllowedStatus(vxInstitutionUid, null, vxPatientUid, netId);
        if ((status != null) && (!status.isUploadAllowed())) {
            throw new ClientException(ClientErrorType.NO_ACCESS_RIGHTS, status.getErrorMsg());
        }

        performLocalBackgroundTask(vxInstitutionUid, new SynchronizeEsOrderableDrugsTask(vxInstitutionUid, patient, netId, drugs));
    }

    public List<OrderableDrug> getEsOrderableDrugs(UUID vxInstitutionUid, UUID vxPatientUid) throws ClientException {
        if (!OfficeModel.getInstance(vxInstitutionUid).getEServices().isParticipantEnrolledInNetwork(vxInstitutionUid, NetworkType.ESERVICES.getNetId())) {
            throw new ClientException(ClientErrorType.INSTITUTION_NOT_JOINED);
        }
        Collection<OrderableDrug> drugs = OfficeModel.getInstance(vxInstitutionUid).getPlatformShell().getPrescriptionService()
                .findOrdableDrugsFromPatient(vxPatientUid.toString());
        // When the prescription service has no drugs for the patient, the list is built from the
        // local medication MDMs instead. Callers always get a new mutable list.
        if (CollectionUtils.isEmpty(drugs)) {
            drugs = getOrderableDrugsFromMedicationMdms(vxInstitutionUid, vxPatientUid);
        }
        return new ArrayList<>(drugs);
    }

    private Collection<OrderableDrug> getOrderableDrugsFromMedicationMdms(UUID vxInstitutionUid, UUID vxPatientUid) {

        var drugs = new ArrayList<OrderableDrug>();
        // An empty filter: every medication of the patient is read.
        MdmRecordFilter filter = new MdmRecordFilter();

        MdmRecordService service = new MdmRecordService(vxInstitutionUid, vxPatientUid);
        Collection<MDO> medications = service.getMedications(filter);

        // Only MDOs holding a Medication with a drug become entries. Code, dosage form and
        // validUntil are set only when present.
        for (MDO mdm : medications) {
            if ((mdm.getValue() != null) && (mdm.getValue() instanceof Medication)) {
                Medication medication = (Medication) mdm.getValue();
                OrderableDrug orderableDrug = new OrderableDrug();
                if (medication.getDrug() != null) {
                    CodedEntry code = medication.getDrug().getCode();
                    if (code != null) {
                        orderableDrug.setCode(code);
                    }
                    if (medication.getDrug().getDosageForm() != null) {
                        orderableDrug.setDosageForm(medication.getDrug().getDosageForm().getDescription());
                    }
                    orderableDrug.setProducer(medication.getDrug().getProducer());
                    if (medication.getValidUntil() != null) {
                        orderableDrug.setValidUntil(medication.getValidUntil().toDateTimeAtStartOfDay().toLocalDate());
                    }

                    drugs.add(orderableDrug);
                }
            }
        }

        return drugs;
    }

    public void managePracticeGroup(UUID institutionUid) throws ClientException {
        // A null institution is passed to the dialog as a null ID.
        String id = null;
        if (institutionUid != null) {
            id = institutionUid.toString();
        }

        DssProject dssProject = findDssProject(NetworkType.ESERVICES.getNetId());

        ManagePracticeGroupDialog managePracticeGroupDialog = new ManagePracticeGroupDialog(dssProject, id);
        managePracticeGroupDialog.showModal();
    }


    public String getAppUrl(UUID vxInstitutionUid, String appId, String purpose, String userName, String password) throws GeneralSecurityException, AuthenticationException {

        OfficeModel office = OfficeModel.getInstance(vxInstitutionUid);

        String appBaseUrl = office.getAppBaseUrlWithPurpose(appId, purpose);
        if (log.isTraceEnabled()) {
            log.trace("Found appBaseUrl {} for appId {} ", appBaseUrl, appId);
        }
        String oneTimeLogin = "";
        try {
            // Only the user name is logged, never the password.
            if (StringUtils.isNotEmpty(userName)) {
                if (log.isTraceEnabled()) {
                    log.trace("Get the following oneTimeLogin for userName {} and password ...", userName);
                }
            }
            // If this throws, oneTimeLogin stays "", and the URL is still built with an empty
            // token.
            oneTimeLogin = office.createOneTimeLogin(userName, password);
        } catch (NotLoggedInException exn) {
            log.error(exn.getMessage(), exn);
        }

        return formatAppUrl(appBaseUrl, oneTimeLogin);
    }

    private static final Pattern TOKEN_PATTERN = Pattern.compile("\\$\\{token\\}", Pattern.CASE_INSENSITIVE);

    /**
     * A ${token} placeholder, matched in any case, is replaced wherever it occurs, and nothing
     * else is appended. Without a placeholder, a slash and then the token parameter are appended.
     * For example, "app" becomes "app/?token=T", and "app/" also becomes "app/?token=T".
     */
    private String formatAppUrl(String appBaseUrl, String oneTimeLogin) {

        String url = appBaseUrl;

        if (StringTools.isEmpty(url)) {
            throw new BadStateException("Missing app base url!");
        }

        Matcher matcher = TOKEN_PATTERN.matcher(appBaseUrl);
        if (matcher.find()) {
            return matcher.replaceAll(oneTimeLogin);
        }

        if (!url.endsWith("/")) {
            url += "/";
        }
        if (url.contains("?")) {
            url += "&";
        } else {
            url += "?";
        }
        url += "token=" + oneTimeLogin;

        return url;
    }

    public MdmRecordData getMdmFindings(UUID institutionUid, UUID patientUid, List<String> dataRecordIds, Calendar from, Calendar until) throws ClientException {

        InstitutionNetworkStatus institutionNetworkStatus = getInstitutionNetworkStatus(institutionUid, NetworkType.ESERVICES.getNetId());
        // The institution must have joined eServices before findings are read, or
        // INSTITUTION_NOT_JOINED is thrown.
        if (!InstitutionNetworkStatusType.JOINED.equals(institutionNetworkStatus.getStatusType())) {
            throw new ClientException(ClientErrorType.INSTITUTION_NOT_JOINED);
        }

        try {
            MdmRecordService service = new MdmRecordService(institutionUid, patientUid);
            MdmRecordData result = service.readEsFindingsMdmRecordData(dataRecordIds, from, until);
            return result;
        } catch (Exception exn) {
            throw new ClientException(ClientErrorType.NO_ACCESS_RIGHTS, StringTools.formatMessage(Application.getInstance().getContext().getResourceMap(ClientAPI.class).getString("ClientAPI.AccessErrorText"), patientUid), exn.getMessage());
        }
    }

}
