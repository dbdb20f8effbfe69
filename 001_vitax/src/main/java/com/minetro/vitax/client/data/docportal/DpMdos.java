/*
 * Holds medical data objects in one typed list per record kind, and uses DpName annotations to tie
 * each list to the SDK types and categories that feed it. Both constructors only hand their action
 * type to DpProperties. mapMdmRecords fetches the property descriptions once and passes each MDO,
 * together with them, to the inherited mapMdmRecord. The protected override add2ExportData appends
 * each converted entity to dpMdoRecords in call order. getExportMdos reports export as off
 * whatever the lists hold.
 */
package com.minetro.vitax.client.data.docportal;

import com.jalmenex.life.client.data.MDO;
import com.minetro.vitax.client.data.docportal.medical.DpAnamneseRecord;
import com.minetro.vitax.client.data.docportal.medical.DpBiometricRecord;
import com.minetro.vitax.client.data.docportal.medical.DpBloodPressureRecord;
import com.minetro.vitax.client.data.docportal.medical.DpBodyTemperatureRecord;
import com.minetro.vitax.client.data.docportal.medical.DpMedicalData;
import com.minetro.vitax.client.data.docportal.medical.DpPatientCaveRecord;
import com.minetro.vitax.client.data.docportal.medical.DpPatientFileAbilityCheck;
import com.minetro.vitax.client.data.docportal.medical.DpPatientFileAccidentRecord;
import com.minetro.vitax.client.data.docportal.medical.DpPatientFileAllergyRecord;
import com.minetro.vitax.client.data.docportal.medical.DpPatientFileAntibodyAnalysisRecord;
import com.minetro.vitax.client.data.docportal.medical.DpPatientFileDiagnosisRecord;
import com.minetro.vitax.client.data.docportal.medical.DpPatientFileFindingsRecord;
import com.minetro.vitax.client.data.docportal.medical.DpPatientFileLaboratoryRecord;
import com.minetro.vitax.client.data.docportal.medical.DpPatientFileMedicationRecord;
import com.minetro.vitax.client.data.docportal.medical.DpPatientFileSymptomsRecord;
import com.minetro.vitax.client.data.docportal.medical.DpPatientFileTreatmentRecord;
import com.minetro.vitax.client.data.docportal.medical.DpSmokingEpisodeRecord;
import com.minetro.vitax.client.data.docportal.medical.DpVaccination;
import com.minetro.vitax.client.medical.api.MdmRecordService;
import com.minetro.vitax.client.ws.api.data.ClientException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * DpName has runtime retention, so the name, object state name, SDK type and category strings on
 * each field below can be read by reflection while the program runs.
 */
public class DpMdos extends DpProperties
{
    /**************************/
    /** General properties **/
    /**************************/

    @DpName(name = "diagnosisRecord", dpObjectstateName = "PatientFile.DiagnosisRecord", sdkTypes = "core.diagnosis", categories = "DIAGNOSIS, PERMANENT_DIAGNOSIS, TRANSIENT_DIAGNOSIS", elementType = DpPatientFileDiagnosisRecord.class, isObjectstate = false)
    private List<DpPatientFileDiagnosisRecord> diagnosisRecords;

    /**
     * Every list field here sets isObjectstate = false, where the annotation default is true. The
     * lists start out null, and nothing in this class creates them, so callers must expect null
     * before a setter has run.
     */
    @DpName(name = "abilityCheck", dpObjectstateName = "PatientFile.AbilityCheck", sdkTypes = "core.abilitycheck", categories = "ABILITY_TEST", elementType = DpPatientFileAbilityCheck.class, isObjectstate = false)
    private List<DpPatientFileAbilityCheck> abilityChecks;

    /**
     * core.freetext is listed under eight fields, so an SDK type alone does not pick a list. No
     * category string appears under two fields, so the categories do tell the lists apart.
     */
    @DpName(name = "laboratoryRecord", dpObjectstateName = "PatientFile.LaboratoryRecord", sdkTypes = "core.laboratoryresult, core.freetext, core.laboratoryreport", categories = "LABORATORY, LABORATORY_FINDINGS", elementType = DpPatientFileLaboratoryRecord.class, isObjectstate = false)
    private List<DpPatientFileLaboratoryRecord> laboratoryRecords;

    /**
     * All four medication categories share this one list, so permanent, transient, sample and
     * outside prescriptions end up mixed together.
     */
    @DpName(name = "medicationRecord", dpObjectstateName = "PatientFile.MedicationRecord", sdkTypes = "core.medication", categories = "PERMANENT_MEDICATION, DOCSAMPLE_MEDICATION, OUTSIDE_PRESCRIPTION_MEDICATION, TRANSIENT_MEDICATION", elementType = DpPatientFileMedicationRecord.class, isObjectstate = false)
    private List<DpPatientFileMedicationRecord> medicationRecords;

    @DpName(name = "accidentRecord", dpObjectstateName = "PatientFile.AccidentRecord", sdkTypes = "core.accident, core.freetext", categories = "ACCIDENT", elementType = DpPatientFileAccidentRecord.class, isObjectstate = false)
    private List<DpPatientFileAccidentRecord> accidentRecords;

    @DpName(name = "allergyRecord", dpObjectstateName = "PatientFile.AllergyRecord", sdkTypes = "core.allergy, core.freetext", categories = "ALLERGY", elementType = DpPatientFileAllergyRecord.class, isObjectstate = false)
    private List<DpPatientFileAllergyRecord> allergyRecords;

    @DpName(name = "antibodyAnalysisRecord", dpObjectstateName = "PatientFile.AntibodyAnalysisRecord", sdkTypes = "core.antibodyanalysis", categories = "ANTIBODY_ANALYSIS", elementType = DpPatientFileAntibodyAnalysisRecord.class, isObjectstate = false)
    private List<DpPatientFileAntibodyAnalysisRecord> antibodyAnalysisRecords;

    /**
     * Findings take three SDK types and three categories, covering own, foreign and x-ray findings
     * in a single list.
     */
    @DpName(name = "findingsRecord", dpObjectstateName = "PatientFile.FindingsRecord", sdkTypes = "core.freetext, core.diagnosticreport, core.radiologyreport", categories = "FINDINGS, FOREIGN_FINDINGS, XRAY_FINDINGS", elementType = DpPatientFileFindingsRecord.class, isObjectstate = false)
    private List<DpPatientFileFindingsRecord> findingsRecords;

    @DpName(name = "symptomsRecord", dpObjectstateName = "PatientFile.SymptomsRecord", sdkTypes = "core.freetext, core.symptom", categories = "SYMPTOMS", elementType = DpPatientFileSymptomsRecord.class, isObjectstate = false)
    private List<DpPatientFileSymptomsRecord> symptomsRecords;

    @DpName(name = "treatmentRecord", dpObjectstateName = "PatientFile.TreatmentRecord", sdkTypes = "core.freetext, core.treatment, core.physicaltherapy", categories = "THERAPY, TREATMENT, PHYSICAL_TREATMENT", elementType = DpPatientFileTreatmentRecord.class, isObjectstate = false)
    private List<DpPatientFileTreatmentRecord> treatmentRecords;

    /**
     * vaccination, biometricRecord and anamneseRecord are the only fields that leave
     * dpObjectstateName at its annotation default.
     */
    @DpName(name = "vaccination", sdkTypes = "core.vaccination, core.performedvaccination, core.immunization", categories = "VACCINATION", elementType = DpVaccination.class, isObjectstate = false)
    private List<DpVaccination> vaccinations;

    /**
     * SIZE and HEIGHT are distinct category names, yet both feed this same list along with the
     * other three biometric categories.
     */
    @DpName(name = "biometricRecord", sdkTypes = "core.measurement, core.biometrics.height, core.biometrics.weight, core.biometrics.hipcircumference, core.biometrics.waistcircumference", categories = "SIZE, WEIGHT, HEIGHT, WAIST_CIRCUMFERENCE, HIP_CIRCUMFERENCE", elementType = DpBiometricRecord.class, isObjectstate = false)
    private List<DpBiometricRecord> biometricRecords;

    @DpName(name = "anamneseRecord", sdkTypes = "core.freetext, core.anamnesis, core.numberofchildbirth, core.numberofchildren, core.numberofpregnancies", categories = "ANAMNESIS", elementType = DpAnamneseRecord.class, isObjectstate = false)
    private List<DpAnamneseRecord> anamneseRecords;

    /**
     * caveRecord is the only object state name under Patient rather than PatientFile; the three
     * fields after it use names with no prefix.
     */
    @DpName(name = "caveRecord", dpObjectstateName = "Patient.CaveRecord", sdkTypes = "core.freetext, core.riskfactor", categories = "CAVE, RISK_FACTOR", elementType = DpPatientCaveRecord.class, isObjectstate = false)
    private List<DpPatientCaveRecord> caveRecords;

    @DpName(name = "bodyTemperatureRecord", dpObjectstateName = "BodyTemperatureRecord", sdkTypes = "core.biometrics.bodytemperature", categories = "BODY_TEMPERATURE", elementType = DpBodyTemperatureRecord.class, isObjectstate = false)
    private List<DpBodyTemperatureRecord> bodyTemperatureRecords;

    @DpName(name = "smokingEpisodeRecord", dpObjectstateName = "SmokingEpisodeRecord", sdkTypes = "core.behaviour.smokingepisode", categories = "SMOKING_EPISODE", elementType = DpSmokingEpisodeRecord.class, isObjectstate = false)
    private List<DpSmokingEpisodeRecord> smokingEpisodeRecords;

    @DpName(name = "bloodPressureRecord", dpObjectstateName = "BloodPressureRecord", sdkTypes = "core.cardiovitals.bloodpressure, core.cardiovitals.pulse", categories = "BLOOD_PRESSURE, PULSE", elementType = DpBloodPressureRecord.class, isObjectstate = false)
    private List<DpBloodPressureRecord> bloodPressureRecords;

    /**
     * MDO container
     *
     * @param hostActionType
     *            host action type
     */

    public DpMdos(final HostActionType hostActionType)
    {
        // Both constructors only forward the action type. Java picks the overload from the
        // argument's static type, HostActionType or OnlyOutgoingActionType.
        super(hostActionType);
    }

    public DpMdos(final OnlyOutgoingActionType hostActionType)
    {
        super(hostActionType);
    }

    /**
     * All Mdos
     */
    private List<DpMedicalData> dpMdoRecords = new ArrayList<DpMedicalData>();

    /**
     * Returns the field itself, so a caller that changes this list also changes what later
     * add2ExportData calls append to.
     */
    public List<DpMedicalData> getDpMdoRecords()
    {
        return dpMdoRecords;
    }

    /**
     * add2ExportData appends to whatever list is stored here, so the list passed in must be
     * non-null and support add.
     */
    public void setDpMdoRecords(final List<DpMedicalData> dpMdoRecords)
    {
        this.dpMdoRecords = dpMdoRecords;
    }

    @Override
    protected void add2ExportData(final MDO mdo, final DpMedicalData dpEntity)
    {
        // The mdo argument is not used. The entity goes to the end of the list, so call order is
        // kept and duplicates are not filtered out.
        dpMdoRecords.add(dpEntity);
    }

    /** Getter and Setter **/

    public List<DpPatientFileDiagnosisRecord> getDiagnosisRecords()
    {
        return diagnosisRecords;
    }

    public void setDiagnosisRecords(final List<DpPatientFileDiagnosisRecord> diagnosisRecords)
    {
        this.diagnosisRecords = diagnosisRecords;
    }

    public List<DpPatientFileAbilityCheck> getAbilityChecks()
    {
        return abilityChecks;
    }

    public void setAbilityChecks(final List<DpPatientFileAbilityCheck> abilityChecks)
    {
        this.abilityChecks = abilityChecks;
    }

    public List<DpPatientFileLaboratoryRecord> getLaboratoryRecords()
    {
        return laboratoryRecords;
    }

    public void setLaboratoryRecords(final List<DpPatientFileLaboratoryRecord> laboratoryRecords)
    {
        this.laboratoryRecords = laboratoryRecords;
    }

    public List<DpPatientFileMedicationRecord> getMedicationRecords()
    {
        return medicationRecords;
    }

    public void setMedicationRecords(final List<DpPatientFileMedicationRecord> medicationRecords)
    {
        this.medicationRecords = medicationRecords;
    }

    public List<DpPatientFileAccidentRecord> getAccidentRecords()
    {
        return accidentRecords;
    }

    public void setAccidentRecords(final List<DpPatientFileAccidentRecord> accidentRecords)
    {
        this.accidentRecords = accidentRecords;
    }

    public List<DpPatientFileAllergyRecord> getAllergyRecords()
    {
        return allergyRecords;
    }

    public void setAllergyRecords(final List<DpPatientFileAllergyRecord> allergyRecords)
    {
        this.allergyRecords = allergyRecords;
    }

    public List<DpPatientFileAntibodyAnalysisRecord> getAntibodyAnalysisRecords()
    {
        return antibodyAnalysisRecords;
    }

    public void setAntibodyAnalysisRecords(final List<DpPatientFileAntibodyAnalysisRecord> antibodyAnalysisRecords)
    {
        this.antibodyAnalysisRecords = antibodyAnalysisRecords;
    }

    public List<DpPatientFileFindingsRecord> getFindingsRecords()
    {
        return findingsRecords;
    }

    public void setFindingsRecords(final List<DpPatientFileFindingsRecord> findingsRecords)
    {
        this.findingsRecords = findingsRecords;
    }

    public List<DpPatientFileSymptomsRecord> getSymptomsRecords()
    {
        return symptomsRecords;
    }

    public void setSymptomsRecords(final List<DpPatientFileSymptomsRecord> symptomsRecords)
    {
        this.symptomsRecords = symptomsRecords;
    }

    public List<DpPatientFileTreatmentRecord> getTreatmentRecords()
    {
        return treatmentRecords;
    }

    public void setTreatmentRecords(final List<DpPatientFileTreatmentRecord> treatmentRecords)
    {
        this.treatmentRecords = treatmentRecords;
    }

    public List<DpVaccination> getVaccinations()
    {
        return vaccinations;
    }

    public void setVaccinations(final List<DpVaccination> vaccinations)
    {
        this.vaccinations = vaccinations;
    }

    public List<DpBiometricRecord> getBiometricRecords()
    {
        return biometricRecords;
    }

    public void setBiometricRecords(final List<DpBiometricRecord> biometricRecords)
    {
        this.biometricRecords = biometricRecords;
    }

    public List<DpAnamneseRecord> getAnamneseRecords()
    {
        return anamneseRecords;
    }

    public void setAnamneseRecords(final List<DpAnamneseRecord> anamneseRecords)
    {
        this.anamneseRecords = anamneseRecords;
    }

    public List<DpPatientCaveRecord> getCaveRecords()
    {
        return caveRecords;
    }

    public void setCaveRecords(final List<DpPatientCaveRecord> caveRecords)
    {
        this.caveRecords = caveRecords;
    }

    public List<DpBodyTemperatureRecord> getBodyTemperatureRecords()
    {
        return bodyTemperatureRecords;
    }

    public void setBodyTemperatureRecords(final List<DpBodyTemperatureRecord> bodyTemperatureRecords)
    {
        this.bodyTemperatureRecords = bodyTemperatureRecords;
    }

    public List<DpSmokingEpisodeRecord> getSmokingEpisodeRecords()
    {
        return smokingEpisodeRecords;
    }

    public void setSmokingEpisodeRecords(final List<DpSmokingEpisodeRecord> smokingEpisodeRecords)
    {
        this.smokingEpisodeRecords = smokingEpisodeRecords;
    }

    public List<DpBloodPressureRecord> getBloodPressureRecords()
    {
        return bloodPressureRecords;
    }

    public void setBloodPressureRecords(final List<DpBloodPressureRecord> bloodPressureRecords)
    {
        this.bloodPressureRecords = bloodPressureRecords;
    }

    /**
     * Export of MDOs is deactivated.
     *
     * @return false, always!
     */
    public boolean getExportMdos()
    {
        // No DpMdos instance ever exports MDOs, whatever
        // its fields hold.
        return false;
    }

    /**
     * Map MDOs to MdmRecords
     *
     * @param mdmRecordService
     *            Medical Data Module data record service
     * @param mdos
     *            MDOs to map
     * @throws ClientException
     */
    public void mapMdmRecords(final MdmRecordService mdmRecordService, final Collection<MDO> mdos) throws ClientException
    {
        // The descriptions are fetched once, and their values collection is reused for every MDO
        // instead of being rebuilt for each item.
        Map<String, DpPropertyDescription> properties = getPropertyDescriptions();
        // An empty collection maps nothing, and a null one throws NullPointerException from the
        // for-each. A ClientException from any MDO ends the loop, so later MDOs stay unmapped.
        for (MDO mdo : mdos)
        {
            mapMdmRecord(mdmRecordService, mdo, properties.values());
        }
    }

}
