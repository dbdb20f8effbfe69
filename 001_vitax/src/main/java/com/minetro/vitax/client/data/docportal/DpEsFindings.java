/*
 * Holds an EsFindings order: the patient uid, requested record ids, a from/until range and one
 * list per kind of medical record. It turns MDM medical data into DocPortal objectstates for that
 * order. createMdmEsFindingsList builds an MdmRecordService for the institution and this object's
 * patient, then calls createObjectstatesFromMedicalData on the given order object, which passes
 * every MDO to the inherited mapMdmRecord along with all property descriptions. Entities handed to
 * the add2ExportData hook collect in exportMdos. Only after that mapping does
 * createMdmEsFindingsList read them and emit the order followed by one child objectstate per
 * entity.
 */
package com.minetro.vitax.client.data.docportal;

import com.jalmenex.life.client.data.MDO;
import com.minetro.docportal.jdpconnect.ObjectstateObject;
import com.minetro.vitax.client.api.MetaInfo;
import com.minetro.vitax.client.data.docportal.medical.DpAnamneseRecord;
import com.minetro.vitax.client.data.docportal.medical.DpBiometricRecord;
import com.minetro.vitax.client.data.docportal.medical.DpBloodPressureRecord;
import com.minetro.vitax.client.data.docportal.medical.DpBodyTemperatureRecord;
import com.minetro.vitax.client.data.docportal.medical.DpMedicalData;
import com.minetro.vitax.client.data.docportal.medical.DpPatientCaveRecord;
import com.minetro.vitax.client.data.docportal.medical.DpPatientFileAccidentRecord;
import com.minetro.vitax.client.data.docportal.medical.DpPatientFileAllergyRecord;
import com.minetro.vitax.client.data.docportal.medical.DpPatientFileAntibodyAnalysisRecord;
import com.minetro.vitax.client.data.docportal.medical.DpPatientFileDiagnosisRecord;
import com.minetro.vitax.client.data.docportal.medical.DpPatientFileDocument;
import com.minetro.vitax.client.data.docportal.medical.DpPatientFileFindingsRecord;
import com.minetro.vitax.client.data.docportal.medical.DpPatientFileLaboratoryRecord;
import com.minetro.vitax.client.data.docportal.medical.DpPatientFileSymptomsRecord;
import com.minetro.vitax.client.data.docportal.medical.DpPatientFileTreatmentRecord;
import com.minetro.vitax.client.data.docportal.medical.DpSmokingEpisodeRecord;
import com.minetro.vitax.client.data.docportal.utility.DpDate;
import com.minetro.vitax.client.medical.api.MdmRecordData;
import com.minetro.vitax.client.medical.api.MdmRecordService;
import com.minetro.vitax.client.ws.api.data.ClientException;
import com.minetro.vitax.exceptions.BusinessException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DpEsFindings extends DpProperties {

    private static final long serialVersionUID = 6875093439052704983L;

    private static final Logger log = LoggerFactory.getLogger(DpEsFindings.class);

    /**
     * These fields and the date range use isHostaction = false, as do all record lists below; the
     * record lists also set isObjectstate = false.
     */
    @DpName(isHostaction = false)
    private String vxPatientUid;
    /**
     * Mapped under the singular name dataRecordId, though it holds a list.
     */
    @DpName(name = "dataRecordId", isHostaction = false)
    private List<String> dataRecordIds;

    /**
     * from and until start as fresh DpDate instances, so they are non-null unless a setter stores
     * null.
     */
    @DpName(isHostaction = false)
    private DpDate from = new DpDate();
    @DpName(isHostaction = false)
    private DpDate until = new DpDate();

    /**
     * Each record list's DpName names its DocPortal property, an objectstate name, comma-separated
     * sdk type and category strings, and its element class. The anamnese and biometric lists set
     * no dpObjectstateName.
     */
    @DpName(name = "diagnosisRecord", dpObjectstateName = "PatientFile.DiagnosisRecord", sdkTypes = "core.diagnosis", categories = "DIAGNOSIS, PERMANENT_DIAGNOSIS, TRANSIENT_DIAGNOSIS", elementType = DpPatientFileDiagnosisRecord.class, isObjectstate = false)
    private List<DpPatientFileDiagnosisRecord> diagnosisRecords;
    @DpName(name = "laboratoryRecord", dpObjectstateName = "PatientFile.LaboratoryRecord", sdkTypes = "core.laboratoryresult, core.freetext, core.laboratoryreport", categories = "LABORATORY, LABORATORY_FINDINGS", elementType = DpPatientFileLaboratoryRecord.class, isObjectstate = false)
    private List<DpPatientFileLaboratoryRecord> laboratoryRecords;
    @DpName(name = "document", dpObjectstateName = "PatientFile.Document", elementType = DpPatientFileDocument.class, sdkTypes = "core.document", categories = "Document", isObjectstate = false)
    private List<DpPatientFileDocument> documents;
    @DpName(name = "findingsRecord", dpObjectstateName = "PatientFile.FindingsRecord", sdkTypes = "core.freetext, core.diagnosticreport, core.radiologyreport", categories = "FINDINGS, FOREIGN_FINDINGS, XRAY_FINDINGS", elementType = DpPatientFileFindingsRecord.class, isObjectstate = false)
    private List<DpPatientFileFindingsRecord> findingsRecords;
    @DpName(name = "symptomsRecord", dpObjectstateName = "PatientFile.SymptomsRecord", sdkTypes = "core.freetext, core.symptom", categories = "SYMPTOMS", elementType = DpPatientFileSymptomsRecord.class, isObjectstate = false)
    private List<DpPatientFileSymptomsRecord> symptomsRecords;
    @DpName(name = "treatmentRecord", dpObjectstateName = "PatientFile.TreatmentRecord", sdkTypes = "core.freetext, core.treatment, core.physicaltherapy", categories = "TREATMENT, PHYSICAL_TREATMENT", elementType = DpPatientFileTreatmentRecord.class, isObjectstate = false)
    private List<DpPatientFileTreatmentRecord> treatmentRecords;
    @DpName(name = "anamneseRecord", sdkTypes = "core.freetext, core.anamnesis, core.numberofchildbirth, core.numberofchildren, core.numberofpregnancies", categories = "ANAMNESIS", elementType = DpAnamneseRecord.class, isObjectstate = false)
    private List<DpAnamneseRecord> anamneseRecords;
    @DpName(name = "allergyRecord", dpObjectstateName = "PatientFile.AllergyRecord", sdkTypes = "core.allergy, core.freetext", categories = "ALLERGY", elementType = DpPatientFileAllergyRecord.class, isObjectstate = false)
    private List<DpPatientFileAllergyRecord> allergyRecords;

    @DpName(name = "caveRecord", dpObjectstateName = "Patient.CaveRecord", sdkTypes = "core.freetext, core.riskfactor", categories = "CAVE, RISK_FACTOR", elementType = DpPatientCaveRecord.class, isObjectstate = false)
    private List<DpPatientCaveRecord> caveRecords;
    @DpName(name = "biometricRecord", sdkTypes = "core.measurement, core.biometrics.height, core.biometrics.weight, core.biometrics.waistcircumference, core.biometrics.hipcircumference", categories = "SIZE, WEIGHT, HEIGHT, HIP_CIRCUMFERENCE, WAIST_CIRCUMFERENCE", elementType = DpBiometricRecord.class, isObjectstate = false)
    private List<DpBiometricRecord> biometricRecords;
    @DpName(name = "accidentRecord", dpObjectstateName = "PatientFile.AccidentRecord", sdkTypes = "core.accident, core.freetext", categories = "ACCIDENT", elementType = DpPatientFileAccidentRecord.class, isObjectstate = false)
    private List<DpPatientFileAccidentRecord> accidentRecords;
    @DpName(name = "antibodyAnalysisRecord", dpObjectstateName = "PatientFile.AntibodyAnalysisRecord", sdkTypes = "core.antibodyanalysis", categories = "ANTIBODY_ANALYSIS", elementType = DpPatientFileAntibodyAnalysisRecord.class, isObjectstate = false)
    private List<DpPatientFileAntibodyAnalysisRecord> antibodyAnalysisRecords;
    /**
     * Body temperature, smoking episode and blood pressure use objectstate names without the
     * PatientFile or Patient prefix the others carry.
     */
    @DpName(name = "bodyTemperatureRecord", dpObjectstateName = "BodyTemperatureRecord", sdkTypes = "core.biometrics.bodytemperature", categories = "BODY_TEMPERATURE", elementType = DpBodyTemperatureRecord.class, isObjectstate = false)
    private List<DpBodyTemperatureRecord> bodyTemperatureRecords;
    @DpName(name = "smokingEpisodeRecord", dpObjectstateName = "SmokingEpisodeRecord", sdkTypes = "core.behaviour.smokingepisode", categories = "SMOKING_EPISODE", elementType = DpSmokingEpisodeRecord.class, isObjectstate = false)
    private List<DpSmokingEpisodeRecord> smokingEpisodeRecords;
    @DpName(name = "bloodPressureRecord", dpObjectstateName = "BloodPressureRecord", sdkTypes = "core.cardiovitals.bloodpressure, core.cardiovitals.pulse", categories = "BLOOD_PRESSURE, PULSE", elementType = DpBloodPressureRecord.class, isObjectstate = false)
    private List<DpBloodPressureRecord> bloodPressureRecords;

    /**
     * Filled only by add2ExportData and read by createMdmEsFindingsList. It starts empty and no
     * method here clears it, so entries from repeated mapping on one object accumulate.
     */
    private Collection<DpMedicalData> exportMdos = new ArrayList<>();

    public DpEsFindings() {
        super(HostActionType.EsFindings);
    }

    /**
     * A null order leaves an empty findings object with its defaults rather than failing.
     */
    public DpEsFindings(ObjectstateObject order) throws ClientException {
        super(HostActionType.EsFindings);
        if (order == null) {
            return;
        }
        fromObjectstateObject(order);
    }

    /**
     * The record list getters return the stored reference itself, so a caller that modifies it
     * changes this object; each list is null unless set by a setter or by the base mapping.
     */
    public List<DpPatientFileDiagnosisRecord> getDiagnosisRecords() {
        return diagnosisRecords;
    }

    public void setDiagnosisRecords(List<DpPatientFileDiagnosisRecord> diagnosisRecords) {
        this.diagnosisRecords = diagnosisRecords;
    }

    public List<DpPatientFileLaboratoryRecord> getLaboratoryRecords() {
        return laboratoryRecords;
    }

    public void setLaboratoryRecords(List<DpPatientFileLaboratoryRecord> laboratoryRecords) {
        this.laboratoryRecords = laboratoryRecords;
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

    public List<DpAnamneseRecord> getAnamneseRecords() {
        return anamneseRecords;
    }

    public void setAnamneseRecords(List<DpAnamneseRecord> anamneseRecords) {
        this.anamneseRecords = anamneseRecords;
    }


    /**
     * Read by createMdmEsFindingsList on the object it is called on, not on orderObject, and
     * parsed there with UUID.fromString, so it must hold a UUID string before that call.
     */
    public String getVxPatientUid() {
        return vxPatientUid;
    }

    public void setVxPatientUid(String vxPatientUid) {
        this.vxPatientUid = vxPatientUid;
    }

    public List<String> getDataRecordIds() {
        return dataRecordIds;
    }

    public void setDataRecordIds(List<String> dataRecordIds) {
        this.dataRecordIds = dataRecordIds;
    }

    public DpDate getFrom() {
        return from;
    }

    public void setFrom(DpDate from) {
        this.from = from;
    }

    public DpDate getUntil() {
        return until;
    }

    public void setUntil(DpDate until) {
        this.until = until;
    }

    public List<DpPatientFileAllergyRecord> getAllergyRecords() {
        return allergyRecords;
    }

    public void setAllergyRecords(List<DpPatientFileAllergyRecord> allergyRecords) {
        this.allergyRecords = allergyRecords;
    }

    /**
     * Returns an empty list when medicalData, its map or the map's contents are null or empty,
     * without touching either object. Otherwise the patient uid comes from this object while the
     * mapping runs on orderObject. Example: two exported entities give three objectstates; the
     * last two each carry a fresh random object id, orderObject's origin id and objectState, and
     * orderObject as parent.
     */
    public List<ObjectstateObject> createMdmEsFindingsList(MdmRecordData medicalData, DpEsFindings orderObject, String objectState, UUID vxInstitutionUid) throws ClientException, BusinessException {
        // the order object followed by all exported medical data objects attached to it
        List<ObjectstateObject> results = new ArrayList<>();

        if (medicalData != null && medicalData.getMedicalData() != null && !medicalData.getMedicalData().isEmpty()) {

            // fill from medical data
            MdmRecordService mdmRecordService = new MdmRecordService(vxInstitutionUid, UUID.fromString(getVxPatientUid()));
            // Must run before the loop below, since the loop reads the entities this call adds to
            // exportMdos.
            orderObject.createObjectstatesFromMedicalData(mdmRecordService, medicalData);
            // The order keeps its existing object id, unlike the children below.
            results.add(orderObject.toObjectstateObject(orderObject.getObjectId(), orderObject.getOriginId(), objectState));
            for (DpMedicalData dpMdo : orderObject.getExportMdos()) {
                // Each child gets a new random UUID as object id, so child ids differ on every
                // call.
                ObjectstateObject object = dpMdo.toObjectstateObject(UUID.randomUUID().toString(), orderObject.getOriginId(), objectState);
                // Links the child to the order by the order's object name and id.
                object.setParentObject(orderObject.getObjectName(), orderObject.getObjectId());
                results.add(object);
            }
        }
        return results;
    }

    public void createObjectstatesFromMedicalData(MdmRecordService mdmRecordService, MdmRecordData medicalData)
            throws ClientException {

        // Every property description is passed for every MDO, so choosing which record kind an MDO
        // becomes is left to mapMdmRecord. The medical data map must be non-null here, as it is
        // not checked.
        Map<String, DpPropertyDescription> properties = getPropertyDescriptions();

        for (MetaInfo metaInfo : medicalData.getMedicalData().keySet()) {
            // The raw Collection cast is unchecked; a value that is not a collection, or whose
            // elements are not MDO, fails with ClassCastException here or in the loop below.
            Collection<MDO> mdos = (Collection) medicalData.getMedicalData().get(metaInfo);
            for (MDO mdo : mdos) {
                mapMdmRecord(mdmRecordService, mdo, properties.values());
            }
        }
    }

    /**
     * Overrides the hook to collect each given entity in exportMdos; the MDO argument is not used
     * here.
     */
    @Override
    protected void add2ExportData(MDO mdo, DpMedicalData dpEntity) {
        exportMdos.add(dpEntity);
    }

    /**
     * Returns the live collection, so callers see, and can alter, what later export steps read.
     */
    public Collection<DpMedicalData> getExportMdos() {
        return exportMdos;
    }

    public List<DpPatientCaveRecord> getCaveRecords() {
        return caveRecords;
    }

    public void setCaveRecords(List<DpPatientCaveRecord> caveRecords) {
        this.caveRecords = caveRecords;
    }

    public List<DpBiometricRecord> getBiometricRecords() {
        return biometricRecords;
    }

    public void setBiometricRecords(List<DpBiometricRecord> biometricRecords) {
        this.biometricRecords = biometricRecords;
    }

    public List<DpPatientFileAccidentRecord> getAccidentRecords() {
        return accidentRecords;
    }

    public void setAccidentRecords(List<DpPatientFileAccidentRecord> accidentRecords) {
        this.accidentRecords = accidentRecords;
    }

    public List<DpPatientFileAntibodyAnalysisRecord> getAntibodyAnalysisRecords() {
        return antibodyAnalysisRecords;
    }

    public void setAntibodyAnalysisRecords(List<DpPatientFileAntibodyAnalysisRecord> antibodyAnalysisRecords) {
        this.antibodyAnalysisRecords = antibodyAnalysisRecords;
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

    public List<DpBloodPressureRecord> getBloodPressureRecords() {
        return bloodPressureRecords;
    }

    /**
     * Like the other setters, stores the given list reference as is, including null.
     */
    public void setBloodPressureRecords(List<DpBloodPressureRecord> bloodPressureRecords) {
        this.bloodPressureRecords = bloodPressureRecords;
    }
}
