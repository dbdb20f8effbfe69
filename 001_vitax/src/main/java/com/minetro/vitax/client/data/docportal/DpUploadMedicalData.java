/*
 * Holds the data of an upload-medical-data host action (institution, patient, physician and
 * network identifiers, a few behaviour flags, and one list per kind of medical record) and
 * converts between incoming objectstate objects and MDM record data. getAllMdmRecordData takes a
 * flat collection of objects and works through it in stages. incapacityToWorkHandling first pulls
 * out incapacity-to-work certificates together with their child objects, then
 * ePrescriptionHandling does the same for e-prescriptions. Each remaining object is matched to an
 * annotated property and converted by a new instance of that property's element class. Both
 * handlers store what they build on this object's own lists, which getAllMdmRecordData then reads
 * back. mapMdmRecord and mapMdmAssociations go the other way, building a medical entity from an
 * MDO record chosen by its sdk type.
 */
package com.minetro.vitax.client.data.docportal;

import com.jalmenex.life.client.data.MDO;
import com.minetro.docportal.jdpconnect.ObjectstateObject;
import com.minetro.vitax.client.api.ClientAPI;
import com.minetro.vitax.client.data.Institution;
import com.minetro.vitax.client.data.docportal.medical.DpAnamneseRecord;
import com.minetro.vitax.client.data.docportal.medical.DpBiometricRecord;
import com.minetro.vitax.client.data.docportal.medical.DpBloodPressureRecord;
import com.minetro.vitax.client.data.docportal.medical.DpBodyTemperatureRecord;
import com.minetro.vitax.client.data.docportal.medical.DpCertificate;
import com.minetro.vitax.client.data.docportal.medical.DpEPrescription;
import com.minetro.vitax.client.data.docportal.medical.DpFhirEntry;
import com.minetro.vitax.client.data.docportal.medical.DpIncapacityToWorkCertificate;
import com.minetro.vitax.client.data.docportal.medical.DpMedicalData;
import com.minetro.vitax.client.data.docportal.medical.DpMedicationDispense;
import com.minetro.vitax.client.data.docportal.medical.DpMedicationPlan;
import com.minetro.vitax.client.data.docportal.medical.DpPatientCaveRecord;
import com.minetro.vitax.client.data.docportal.medical.DpPatientFileAbilityCheck;
import com.minetro.vitax.client.data.docportal.medical.DpPatientFileAccidentRecord;
import com.minetro.vitax.client.data.docportal.medical.DpPatientFileAllergyRecord;
import com.minetro.vitax.client.data.docportal.medical.DpPatientFileAntibodyAnalysisRecord;
import com.minetro.vitax.client.data.docportal.medical.DpPatientFileDiagnosisRecord;
import com.minetro.vitax.client.data.docportal.medical.DpPatientFileDocument;
import com.minetro.vitax.client.data.docportal.medical.DpPatientFileFindingsRecord;
import com.minetro.vitax.client.data.docportal.medical.DpPatientFileLaboratoryRecord;
import com.minetro.vitax.client.data.docportal.medical.DpPatientFileMedicationRecord;
import com.minetro.vitax.client.data.docportal.medical.DpPatientFileSymptomsRecord;
import com.minetro.vitax.client.data.docportal.medical.DpPatientFileTreatmentRecord;
import com.minetro.vitax.client.data.docportal.medical.DpSmokingEpisodeRecord;
import com.minetro.vitax.client.data.docportal.medical.DpVaccination;
import com.minetro.vitax.client.medical.api.MdmRecordData;
import com.minetro.vitax.client.medical.api.MdmRecordService;
import com.minetro.vitax.client.ws.api.data.ClientErrorType;
import com.minetro.vitax.client.ws.api.data.ClientException;
import com.minetro.vitax.client.ws.api.data.ClientRuntimeException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DpUploadMedicalData extends DpProperties {

    /**
     * Fixed serialization id; changing it makes earlier serialized forms of this class unreadable.
     */
    private static final long serialVersionUID = 4262891426973417689L;

    private static final Logger log = LoggerFactory.getLogger(DpUploadMedicalData.class);

    @DpName
    private String vxInstitutionUid;

    @DpName
    private String vxPatientUid;
    /**
     * Exposed under the property name "patientId" instead of the field name, so code that looks
     * properties up by name must use "patientId".
     */
    @DpName(name = "patientId", isHostaction = false)
    private String aisPatientNumber;

    @DpName(isHostaction = false)
    private String vxHcpUid;
    /**
     * Exposed under the property name "physicianId", the same way as aisPatientNumber above.
     */
    @DpName(name = "physicianId", isHostaction = false)
    private String aisHcpNumber;

    @DpName
    private String netId;

    public DpUploadMedicalData() {
        super(HostActionType.UploadMedicalData);
    }

    /**
     * A null order leaves every field at its default and builds the same empty action as the
     * no-argument constructor. Otherwise fromObjectstateObject fills the fields, and any
     * ClientException it raises is passed on to the caller.
     */
    public DpUploadMedicalData(ObjectstateObject order) throws ClientException {
        super(HostActionType.UploadMedicalData);
        if (order != null) {
            fromObjectstateObject(order);
        }
    }

    /**
     * Flag with a default of false. Nothing in this class reads it except its own getter and
     * setter.
     */
    @DpName(isHostaction = false)
    boolean completeMedicalData = false;

    @DpName(isHostaction = false)
    boolean showConfirmation = false;

    @DpName(isHostaction = false)
    boolean readOnly = false;

    /**
     * Defaults to false and is only stored here. Any effect it has on notifications lies with the
     * callers of isSkipNotification.
     */
    @DpName(isHostaction = false)
    private boolean skipNotification = false;

    @DpName(isHostaction = false)
    private String callReference;

    /**
     * Each list property below gives its objectstate name, the class built for each element, and
     * the sdk types and categories it stands for. getAllMdmRecordData finds the property for an
     * incoming object by the object's lowercased name, then instantiates the property's element
     * class.
     */
    @DpName(name = "diagnosisRecord", elementType = DpPatientFileDiagnosisRecord.class,
            sdkTypes = "core.diagnosis", categories = "DIAGNOSIS, PERMANENT_DIAGNOSIS, TRANSIENT_DIAGNOSIS", isHostaction = false)
    private List<DpPatientFileDiagnosisRecord> diagnosisRecords;

    @DpName(name = "abilityCheck", elementType = DpPatientFileAbilityCheck.class,
            sdkTypes = "core.abilitycheck", categories = "ABILITY_TEST", isHostaction = false)
    private List<DpPatientFileAbilityCheck> abilityChecks;

    @DpName(name = "laboratoryRecord", elementType = DpPatientFileLaboratoryRecord.class,
            sdkTypes = "core.laboratoryresult, core.freetext, core.laboratoryreport", categories = "LABORATORY, LABORATORY_FINDINGS",
            isHostaction = false)
    private List<DpPatientFileLaboratoryRecord> laboratoryRecords;

    @DpName(name = "medicationRecord", elementType = DpPatientFileMedicationRecord.class,
            sdkTypes = "core.medication",
            categories = "PERMANENT_MEDICATION, DOCSAMPLE_MEDICATION, OUTSIDE_PRESCRIPTION_MEDICATION, TRANSIENT_MEDICATION",
            isHostaction = false)
    private List<DpPatientFileMedicationRecord> medicationRecords;

    @DpName(name = "accidentRecord", elementType = DpPatientFileAccidentRecord.class,
            sdkTypes = "core.accident, core.freetext", categories = "ACCIDENT", isHostaction = false)
    private List<DpPatientFileAccidentRecord> accidentRecords;

    @DpName(name = "allergyRecord", elementType = DpPatientFileAllergyRecord.class,
            sdkTypes = "core.allergy, core.freetext", categories = "ALLERGY", isHostaction = false)
    private List<DpPatientFileAllergyRecord> allergyRecords;

    @DpName(name = "antibodyAnalysisRecord", elementType = DpPatientFileAntibodyAnalysisRecord.class,
            sdkTypes = "core.antibodyanalysis", categories = "ANTIBODY_ANALYSIS", isHostaction = false)
    private List<DpPatientFileAntibodyAnalysisRecord> antibodyAnalysisRecords;

    @DpName(name = "document", elementType = DpPatientFileDocument.class,
            sdkTypes = "core.document", categories = "Document", isHostaction = false)
    private List<DpPatientFileDocument> documents;

    @DpName(name = "findingsRecord", elementType = DpPatientFileFindingsRecord.class,
            sdkTypes = "core.freetext, core.diagnosticreport, core.radiologyreport",
            categories = "FINDINGS, FOREIGN_FINDINGS, XRAY_FINDINGS", isHostaction = false)
    private List<DpPatientFileFindingsRecord> findingsRecords;

    @DpName(name = "symptomsRecord", elementType = DpPatientFileSymptomsRecord.class,
            sdkTypes = "core.freetext, core.symptom", categories = "SYMPTOMS", isHostaction = false)
    private List<DpPatientFileSymptomsRecord> symptomsRecords;

    @DpName(name = "treatmentRecord", elementType = DpPatientFileTreatmentRecord.class,
            sdkTypes = "core.freetext, core.treatment, core.physicaltherapy",
            categories = "THERAPY, TREATMENT, PHYSICAL_TREATMENT", isHostaction = false)
    private List<DpPatientFileTreatmentRecord> treatmentRecords;

    @DpName(name = "vaccination", elementType = DpVaccination.class,
            sdkTypes = "core.vaccination, core.performedvaccination, core.immunization",
            categories = "VACCINATION", isHostaction = false)
    private List<DpVaccination> vaccinations;

    @DpName(name = "biometricRecord", elementType = DpBiometricRecord.class,
            sdkTypes = "core.measurement, core.biometrics.height, core.biometrics.weight, " +
                    "core.biometrics.hipcircumference, core.biometrics.waistcircumference",
            categories = "SIZE, WEIGHT, HEIGHT, WAIST_CIRCUMFERENCE, HIP_CIRCUMFERENCE", isHostaction = false)
    private List<DpBiometricRecord> biometricRecords;

    @DpName(name = "anamneseRecord", elementType = DpAnamneseRecord.class,
            sdkTypes = "core.freetext, core.anamnesis, core.numberofchildbirth, core.numberofchildren, core.numberofpregnancies",
            categories = "ANAMNESIS", isHostaction = false)
    private List<DpAnamneseRecord> anamneseRecords;

    @DpName(name = "caveRecord", elementType = DpPatientCaveRecord.class,
            sdkTypes = "core.freetext, core.riskfactor", categories = "CAVE, RISK_FACTOR", isHostaction = false)
    private List<DpPatientCaveRecord> caveRecords;

    @DpName(name = "medicationDispense", elementType = DpMedicationDispense.class,
            sdkTypes = "core.medicationdispense", categories = "MEDICATION_DISPENSE", isHostaction = false)
    private List<DpMedicationDispense> medicationDispense;

    @DpName(name = "bodyTemperatureRecord", elementType = DpBodyTemperatureRecord.class,
            sdkTypes = "core.biometrics.bodytemperature", categories = "BODY_TEMPERATURE", isHostaction = false)
    private List<DpBodyTemperatureRecord> bodyTemperatureRecords;

    @DpName(name = "smokingEpisodeRecord", elementType = DpSmokingEpisodeRecord.class,
            sdkTypes = "core.behaviour.smokingepisode", categories = "SMOKING_EPISODE", isHostaction = false)
    private List<DpSmokingEpisodeRecord> smokingEpisodeRecords;

    /**
     * Unlike the neighbouring properties this one holds a single plan rather than a list.
     */
    @DpName(name = "medicationPlan", elementType = DpMedicationPlan.class,
            sdkTypes = "core.bmp.medicationplan, core.bmp.electronicmedicationplan",
            categories = "MEDICATION_PLAN, ELECTRONIC_MEDICATION_PLAN", isHostaction = false)
    private DpMedicationPlan medicationPlan;

    /**
     * getAllMdmRecordData fills this list from incapacityToWorkHandling and then converts each
     * entry on its own, outside the generic per-object loop.
     */
    @DpName(name = "incapacityToWorkCertificate", elementType = DpIncapacityToWorkCertificate.class,
            sdkTypes = "core.forms.incapacitytowork",
            categories = "INCAPACITY_TO_WORK ", isHostaction = false)
    private List<DpIncapacityToWorkCertificate> incapacityToWorkCertificates;

    @DpName(name = "bloodPressureRecord", elementType = DpBloodPressureRecord.class,
            sdkTypes = "core.cardiovitals.bloodpressure, core.cardiovitals.pulse",
            categories = "BLOOD_PRESSURE, PULSE", isHostaction = false)
    private List<DpPatientFileFindingsRecord> bloodPressureRecords;

    /**
     * ePrescriptionHandling appends to this list and creates it on first use. Every entry must
     * carry at least one FHIR entry, or that handler throws.
     */
    @DpName(name = "ePrescription", elementType = DpEPrescription.class,
            sdkTypes = "core.prescription.ERezept", categories = "PRESCRIPTION", isHostaction = false)
    private List<DpEPrescription> ePrescriptions;

    @DpName
    private String aisToken;

    public String getVxPatientUid() {
        return vxPatientUid;
    }

    public void setVxPatientUid(String vxPatientUid) {
        this.vxPatientUid = vxPatientUid;
    }

    public String getVxHcpUid() {
        return vxHcpUid;
    }

    public void setVxHcpUid(String vxHcpUid) {
        this.vxHcpUid = vxHcpUid;
    }

    public String getAisPatientNumber() {
        return aisPatientNumber;
    }

    public void setAisPatientNumber(String aisPatientNumber) {
        this.aisPatientNumber = aisPatientNumber;
    }

    public List<DpPatientFileDiagnosisRecord> getDiagnosisRecords() {
        return diagnosisRecords;
    }

    public void setDiagnosisRecords(List<DpPatientFileDiagnosisRecord> diagnosisRecords) {
        this.diagnosisRecords = diagnosisRecords;
    }

    public List<DpPatientFileAbilityCheck> getAbilityChecks() {
        return abilityChecks;
    }

    public void setAbilityChecks(List<DpPatientFileAbilityCheck> abilityChecks) {
        this.abilityChecks = abilityChecks;
    }

    public List<DpPatientFileLaboratoryRecord> getLaboratoryRecords() {
        return laboratoryRecords;
    }

    public void setLaboratoryRecords(List<DpPatientFileLaboratoryRecord> laboratoryRecords) {
        this.laboratoryRecords = laboratoryRecords;
    }

    public List<DpPatientFileMedicationRecord> getMedicationRecords() {
        return medicationRecords;
    }

    public void setMedicationRecords(List<DpPatientFileMedicationRecord> medicationRecords) {
        this.medicationRecords = medicationRecords;
    }

    public List<DpPatientFileAccidentRecord> getAccidentRecords() {
        return accidentRecords;
    }

    public void setAccidentRecords(List<DpPatientFileAccidentRecord> accidentRecords) {
        this.accidentRecords = accidentRecords;
    }

    public List<DpPatientFileAllergyRecord> getAllergyRecords() {
        return allergyRecords;
    }

    public void setAllergyRecords(List<DpPatientFileAllergyRecord> allergyRecords) {
        this.allergyRecords = allergyRecords;
    }

    public List<DpPatientFileAntibodyAnalysisRecord> getAntibodyAnalysisRecords() {
        return antibodyAnalysisRecords;
    }

    public void setAntibodyAnalysisRecords(List<DpPatientFileAntibodyAnalysisRecord> antibodyAnalysisRecords) {
        this.antibodyAnalysisRecords = antibodyAnalysisRecords;
    }

    public List<DpPatientFileDocument> getDocuments() {
        return documents;
    }

    public void setDocuments(List<DpPatientFileDocument> documents) {
        this.documents = documents;
    }

    public List<DpPatientFileFindingsRecord> getFindingsRecords() {
        return findingsRecords;
    }

    public void setFindingsRecords(List<DpPatientFileFindingsRecord> findingsRecords) {
        this.findingsRecords = findingsRecords;
    }

    public List<DpPatientFileSymptomsRecord> getSymptomsRecords() {
        return symptomsRecords;
    }

    public void setSymptomsRecords(List<DpPatientFileSymptomsRecord> symptomsRecords) {
        this.symptomsRecords = symptomsRecords;
    }

    public List<DpPatientFileTreatmentRecord> getTreatmentRecords() {
        return treatmentRecords;
    }

    public void setTreatmentRecords(List<DpPatientFileTreatmentRecord> treatmentRecords) {
        this.treatmentRecords = treatmentRecords;
    }

    public List<DpVaccination> getVaccinations() {
        return vaccinations;
    }

    public void setVaccinations(List<DpVaccination> vaccinations) {
        this.vaccinations = vaccinations;
    }

    public List<DpBiometricRecord> getBiometricRecords() {
        return biometricRecords;
    }

    public void setBiometricRecords(List<DpBiometricRecord> biometricRecords) {
        this.biometricRecords = biometricRecords;
    }

    public void setNetId(String netId) {
        this.netId = netId;
    }

    public String getNetId() {
        return netId;
    }

    public void setAnamneseRecords(List<DpAnamneseRecord> anamneseRecords) {
        this.anamneseRecords = anamneseRecords;
    }

    public List<DpAnamneseRecord> getAnamneseRecords() {
        return anamneseRecords;
    }

    public boolean isCompleteMedicalData() {
        return completeMedicalData;
    }

    public void setCompleteMedicalData(boolean completeMedicalData) {
        this.completeMedicalData = completeMedicalData;
    }

    public boolean isShowConfirmation() {
        return showConfirmation;
    }

    public void setShowConfirmation(boolean showConfirmation) {
        this.showConfirmation = showConfirmation;
    }

    public List<DpPatientCaveRecord> getCaveRecords() {
        return caveRecords;
    }

    public void setCaveRecords(List<DpPatientCaveRecord> caveRecords) {
        this.caveRecords = caveRecords;
    }

    /**
     * Converts requests into MDM record data written into medicalData. An empty collection does
     * nothing, and a null collection fails on the size check. vxInstitutionUid must parse as a
     * UUID, otherwise UUID.fromString throws before any conversion starts.
     */
    public void getAllMdmRecordData(final Collection<ObjectstateObject> requests,
                                    final String vxInstitutionUid,
                                    final String patientId,
                                    final MdmRecordData medicalData) throws ClientException {
        if (requests.size() > 0) {
            final Institution institution = ClientAPI.getInstitution(UUID.fromString(vxInstitutionUid));
            // Incapacity handling must run on the raw requests first. It removes the certificates
            // and their employer, insurance and file children, so these never reach the generic
            // loop, where they would be converted a second time or skipped.
            Collection<ObjectstateObject> request = incapacityToWorkHandling(requests);
            // Converts whatever certificate list is present after the handler runs, including one
            // set before this call if the handler found no new certificates. A null objectstate is
            // passed because each certificate already holds its data from its own objects.
            if (CollectionUtils.isNotEmpty(getIncapacityToWorkCertificates())) {
                for (final DpIncapacityToWorkCertificate incapacityToWorkCertificate : getIncapacityToWorkCertificates()) {
                    incapacityToWorkCertificate.toMdmRecordData(null, institution, patientId, medicalData);
                }
            }

            // Runs on the handler's leftovers, so an object consumed as an incapacity child cannot
            // also be claimed as an e-prescription child.
            request = ePrescriptionHandling(request);
            // Every prescription in the list is converted, so prescriptions from an earlier call
            // that are still in the list are converted again along with the new ones.
            if (getePrescriptions() != null) {
                for (final DpEPrescription ePrescription : getePrescriptions()) {
                    ePrescription.toMdmRecordData(null, institution, patientId, medicalData);
                }
            }

            // Objects that are left over and whose lowercased name matches no property, a property
            // that is not objectstate, or a String element class are skipped without warning.
            final Map<String, DpPropertyDescription> values = getPropertyDescriptions(getClass());
            for (final ObjectstateObject object : request) {
                final DpPropertyDescription property = values.get(object.getObjectName().toLowerCase());
                if (property != null && property.isObjectstate() && property.getElementClass() != String.class) {
                    final DpMedicalData entity;
                    try {
                        // A fresh entity is made by reflection for every object. The cast assumes
                        // each element class is a DpMedicalData. Any failure to instantiate,
                        // including a missing no-argument constructor, is rethrown as a
                        // ClientException of type UNKNOWN.
                        entity = (DpMedicalData) property.getElementClass().newInstance();
                    } catch (final Exception exn) {
                        throw new ClientException(ClientErrorType.UNKNOWN,
                                "Class " + property.getElementClass().getName() + " must have a default constructor");
                    }
                    entity.toMdmRecordData(object, institution, patientId, medicalData);
                }
            }
        }
    }

    /**
     * Splits e-prescriptions from the other objects and returns those other objects. First pass:
     * every object named like the EPrescription action type, ignoring case, becomes a
     * DpEPrescription keyed by its object id. A later prescription with the same id replaces the
     * earlier one in the map.
     */
    private Collection<ObjectstateObject> ePrescriptionHandling(final Collection<ObjectstateObject> requests)
            throws ClientException {
        final Collection<ObjectstateObject> result = new ArrayList<>();
        final Map<String, DpEPrescription> ePrescriptionMap = new HashMap<>();
        for (final ObjectstateObject object : requests) {
            if (HostActionType.EPrescription.getName().equalsIgnoreCase(object.getObjectName())) {
                final DpEPrescription newPrescription = new DpEPrescription(object);
                ePrescriptionMap.put(object.getObjectId(), newPrescription);
            } else {
                result.add(object);
            }
        }

        // The second pass runs only when at least one prescription was found. Because the map is
        // complete before this pass, a child attaches even if it comes before its parent in the
        // input. Example: [prescription id A, fhirEntry parent A, file parent A, diagnosisRecord]
        // leaves only [diagnosisRecord] in the result, with one FHIR entry and the PDF attached to
        // A.
        if (CollectionUtils.isNotEmpty(ePrescriptionMap.keySet())) {
            Collection<ObjectstateObject> request = new ArrayList<>(result);
            result.clear();
            for (final ObjectstateObject object : request) {
                // Objects with an empty parent id, or a parent that is not a prescription, pass
                // through to the result unchanged.
                if (StringUtils.isNotEmpty(object.getParentObjectId())
                        && ePrescriptionMap.get(object.getParentObjectId()) != null) {
                    final DpEPrescription dpEPrescription = ePrescriptionMap.get(object.getParentObjectId());
                    // The child's name is compared, ignoring case, with the FhirEntry constant's
                    // enum name. FHIR entries accumulate in input order, while a second "file"
                    // child replaces the first PDF.
                    if (HostActionType.FhirEntry.name().equalsIgnoreCase(object.getObjectName())) {
                        if (dpEPrescription.getFhirEntries() == null) {
                            dpEPrescription.setFhirEntries(new ArrayList<>());
                        }
                        dpEPrescription.getFhirEntries().add(new DpFhirEntry(object));
                    } else if ("file".equalsIgnoreCase(object.getObjectName())) {
                        dpEPrescription.setPdfFile(new DpPatientFileDocument(object));
                    } else {
                        // Other children of a prescription are logged and dropped: they go neither
                        // to the prescription nor back into the result.
                        log.warn("Found unknown object ({}) matching ePrescription! This object will be ignored!",
                                object.getObjectName());
                    }
                } else {
                    result.add(object);
                }
            }

            // Checked only after every child has been attached. One prescription without FHIR
            // entries aborts the whole call with an unchecked exception before any prescription is
            // added to this object's list.
            for (final DpEPrescription value : ePrescriptionMap.values()) {
                if (CollectionUtils.isEmpty(value.getFhirEntries())) {
                    throw new ClientRuntimeException(ClientErrorType.ILLEGAL_ARGUMENTS,
                            "ePrescription without fhir entries!");
                }
            }

            // Prescriptions are appended to any list already present rather than replacing it, so
            // repeated calls accumulate entries.
            if (CollectionUtils.isNotEmpty(ePrescriptionMap.values())) {
                for (final DpEPrescription value : ePrescriptionMap.values()) {
                    if (getePrescriptions() == null) {
                        setePrescriptions(new ArrayList<>());
                    }
                    getePrescriptions().add(value);
                }
            }
        }
        return result;
    }

    /**
     * Splits incapacity-to-work certificates from the other objects in three passes and returns
     * the objects left over. First pass: objects named like the IncapacityToWorkCertificate action
     * type, ignoring case, become certificates keyed by object id, and all other objects are kept
     * for the next pass.
     */
    private Collection<ObjectstateObject> incapacityToWorkHandling(final Collection<ObjectstateObject> requests)
            throws ClientException {
        final Collection<ObjectstateObject> result = new ArrayList<>();
        final Map<String, DpIncapacityToWorkCertificate> incapacityMap = new HashMap<>();
        for (final ObjectstateObject object : requests) {
            if (HostActionType.IncapacityToWorkCertificate.getName().equalsIgnoreCase(object.getObjectName())) {
                final DpIncapacityToWorkCertificate newIncapacity = new DpIncapacityToWorkCertificate(object);
                incapacityMap.put(object.getObjectId(), newIncapacity);
            } else {
                result.add(object);
            }
        }

        // Second pass: direct children named "employer" or "insurance" become the matching
        // certificate part. A repeated child replaces the earlier one. Other children of a
        // certificate are logged and dropped.
        if (CollectionUtils.isNotEmpty(incapacityMap.keySet())) {
            Collection<ObjectstateObject> request = new ArrayList<>(result);
            result.clear();
            for (final ObjectstateObject object : request) {
                if (StringUtils.isNotEmpty(object.getParentObjectId())
                        && incapacityMap.get(object.getParentObjectId()) != null) {
                    final DpIncapacityToWorkCertificate dpIncapacityToWorkCertificate = incapacityMap.get(object.getParentObjectId());
                    if ("employer".equalsIgnoreCase(object.getObjectName())) {
                        dpIncapacityToWorkCertificate.setEmployer(new DpCertificate(object));
                    } else if ("insurance".equalsIgnoreCase(object.getObjectName())) {
                        dpIncapacityToWorkCertificate.setInsurance(new DpCertificate(object));
                    } else {
                        log.warn("Found unknown object ({}) matching IncapacityToWorkCertificate! This object will be ignored!",
                                object.getObjectName());
                    }
                } else {
                    result.add(object);
                }
            }

            // Third pass: files hang under the employer or insurance object, not under the
            // certificate itself, so they are matched by comparing their parent id, ignoring case,
            // with each part's object id. Example: [certificate I, employer E parent I, insurance
            // N parent I, file parent N] attaches the file to N's insurance part and returns an
            // empty result.
            request = new ArrayList<>(result);
            result.clear();
            for (final ObjectstateObject object : request) {
                boolean found = false;
                if ("file".equalsIgnoreCase(object.getObjectName())) {
                    // The loop does not stop at the first match, so a file whose parent id matches
                    // parts of several certificates is attached to each of them. Files that match
                    // no part stay in the result.
                    for (final DpIncapacityToWorkCertificate incapacity : incapacityMap.values()) {
                        if (incapacity.getEmployer() != null && StringUtils.equalsIgnoreCase(incapacity.getEmployer()
                                .getObjectId(), object.getParentObjectId())) {
                            incapacity.getEmployer().setFile(new DpPatientFileDocument(object));
                            found = true;
                        } else if (incapacity.getInsurance() != null && StringUtils.equalsIgnoreCase(incapacity.getInsurance()
                                .getObjectId(), object.getParentObjectId())) {
                            incapacity.getInsurance().setFile(new DpPatientFileDocument(object));
                            found = true;
                        }
                    }
                }

                if (!found) {
                    result.add(object);
                }
            }

            // Checked in this order for every certificate: employer part, insurance part,
            // insurance file. The first gap aborts the call with an unchecked exception. An
            // employer file is not required.
            for (final DpIncapacityToWorkCertificate incapacity : incapacityMap.values()) {
                if (incapacity.getEmployer() == null) {
                    throw new ClientRuntimeException(ClientErrorType.ILLEGAL_ARGUMENTS,
                            "Incapacity for employer is missing!");
                }
                if (incapacity.getInsurance() == null) {
                    throw new ClientRuntimeException(ClientErrorType.ILLEGAL_ARGUMENTS,
                            "Incapacity for insurance is missing!");
                }
                if (incapacity.getInsurance().getFile() == null) {
                    throw new ClientRuntimeException(ClientErrorType.ILLEGAL_ARGUMENTS,
                            "Incapacity file for insurance is missing!");
                }
            }

            // Always true at this point, since this block only runs when the map is non-empty. The
            // certificate list is replaced, not appended to, so certificates held from before this
            // call are dropped.
            if (CollectionUtils.isNotEmpty(incapacityMap.keySet())) {
                setIncapacityToWorkCertificates(new ArrayList<>(incapacityMap.values()));
            }
        }

        return result;
    }

    public void setAisHcpNumber(String aisHcpNumber) {
        this.aisHcpNumber = aisHcpNumber;
    }

    public String getAisHcpNumber() {
        return aisHcpNumber;
    }

    public boolean isSkipNotification() {
        return skipNotification;
    }

    public void setSkipNotification(boolean skipNotification) {
        this.skipNotification = skipNotification;
    }

    public List<DpMedicationDispense> getMedicationDispense() {
        return medicationDispense;
    }

    public void setMedicationDispense(List<DpMedicationDispense> medicationDispense) {
        this.medicationDispense = medicationDispense;
    }

    public DpMedicationPlan getMedicationPlan() {
        return medicationPlan;
    }

    public void setMedicationPlan(DpMedicationPlan medicationPlan) {
        this.medicationPlan = medicationPlan;
    }

    public List<DpBodyTemperatureRecord> getBodyTemperatureRecords() {
        return bodyTemperatureRecords;
    }

    public void setBodyTemperatureRecords(List<DpBodyTemperatureRecord> bodyTemperatureRecords) {
        this.bodyTemperatureRecords = bodyTemperatureRecords;
    }

    public List<DpSmokingEpisodeRecord> getSmokingEpisodeRecords() {
        return smokingEpisodeRecords;
    }

    public void setSmokingEpisodeRecords(List<DpSmokingEpisodeRecord> smokingEpisodeRecords) {
        this.smokingEpisodeRecords = smokingEpisodeRecords;
    }

    public List<DpPatientFileFindingsRecord> getBloodPressureRecords() {
        return bloodPressureRecords;
    }

    public void setBloodPressureRecords(List<DpPatientFileFindingsRecord> bloodPressureRecords) {
        this.bloodPressureRecords = bloodPressureRecords;
    }

    public String getCallReference() {
        return callReference;
    }

    public void setCallReference(String callReference) {
        this.callReference = callReference;
    }

    /**
     * Builds a medical entity from one MDO record. The MDO is matched to a property description by
     * its sdk type, an entity is created for that description and filled from the record, and the
     * entity is handed to invokeProperties. Null is returned when no description matches or no
     * entity is created.
     */
    @Override
    protected DpMedicalData mapMdmRecord(final MdmRecordService mdmRecordService, final MDO mdo, final Collection<DpPropertyDescription> propertyValues)
            throws ClientException {
        final DpPropertyDescription desc = findPropertyDescriptionBySdkType(mdo, propertyValues);

        if (desc != null) {
            final DpMedicalData dpEntity = createDpEntityBySdkType(mdmRecordService, mdo, desc);

            if (dpEntity != null) {
                dpEntity.fromMdmRecordData(mdo);
                invokeProperties(desc, dpEntity);
                // The entity takes the matched property's name as its object name, the same naming
                // getAllMdmRecordData uses for incoming objects.
                dpEntity.setObjectName(desc.getProperty());
                return dpEntity;
            }
        }

        return null;
    }

    /**
     * Same flow as mapMdmRecord, but the description is chosen by the parent's sdk type alone. The
     * entity is filled from the parent together with its child records, and null is returned on
     * the same two misses.
     */
    public DpMedicalData mapMdmAssociations(final MdmRecordService mdmRecordService,
                                                       final MDO parentMdo,
                                                       final List<MDO> childMdos,
                                                       final Collection<DpPropertyDescription> propertyValues) throws ClientException {
        final DpPropertyDescription desc = findPropertyDescriptionBySdkType(parentMdo, propertyValues);
        if (desc != null) {
            final DpMedicalData dpEntity = createDpEntityBySdkType(mdmRecordService, parentMdo, desc);

            if (dpEntity != null) {
                dpEntity.fromMdmRecordAssociationsData(parentMdo, childMdos);
                invokeProperties(desc, dpEntity);
                dpEntity.setObjectName(desc.getProperty());

                return dpEntity;
            }
        }
        return null;
    }

    public String getVxInstitutionUid() {
        return vxInstitutionUid;
    }

    public void setVxInstitutionUid(String vxInstitutionUid) {
        this.vxInstitutionUid = vxInstitutionUid;
    }

    public boolean isReadOnly() {
        return readOnly;
    }

    public void setReadOnly(boolean readOnly) {
        this.readOnly = readOnly;
    }

    /**
     * Returns the list itself, not a copy. incapacityToWorkHandling replaces it whenever it finds
     * at least one certificate.
     */
    public List<DpIncapacityToWorkCertificate> getIncapacityToWorkCertificates() {
        return incapacityToWorkCertificates;
    }

    public void setIncapacityToWorkCertificates(List<DpIncapacityToWorkCertificate> incapacityToWorkCertificates) {
        this.incapacityToWorkCertificates = incapacityToWorkCertificates;
    }

    /**
     * Returns the list itself, which ePrescriptionHandling creates on first use and appends to.
     * Null until a prescription is set or handled.
     */
    public List<DpEPrescription> getePrescriptions() {
        return ePrescriptions;
    }

    public void setePrescriptions(List<DpEPrescription> ePrescriptions) {
        this.ePrescriptions = ePrescriptions;
    }

    public String getAisToken() {
        return aisToken;
    }

    /**
     * Stored as a plain annotated property. No method in this class reads it apart from its
     * getter.
     */
    public void setAisToken(String aisToken) {
        this.aisToken = aisToken;
    }
}
