/*
 * Reads, exports, uploads and deletes the medical data objects (MDOs) of one patient at one
 * institution, mostly through the office's MedicalService. Each typed reader adds a fixed list of
 * type strings to an MdmRecordFilter with createMdmRecordFilter. readMdmsByFilter then turns that
 * filter into arguments for readMdms, which queries the service, drops episode and contact
 * entries, sorts free text by category and loads children of hierarchy records. The base
 * constructor fixes the institution, office, service and type-to-class map; the other two also set
 * the patient uid and patient that default queries use as owner. Document content, temporary
 * files, ad hoc MDOs, appointment links and a per-instance participant cache sit on top of this.
 */
package com.minetro.vitax.client.medical.api;

import com.jalmenex.life.appstore.dto.AppDetails;
import com.jalmenex.life.client.MdoNotificationOptions;
import com.jalmenex.life.client.MedicalService;
import com.jalmenex.life.client.Shell;
import com.jalmenex.life.client.data.MDO;
import com.jalmenex.life.client.data.appointment.Appointment;
import com.jalmenex.life.common.exceptions.BadArgumentException;
import com.jalmenex.life.forms.utils.api.service.IncapacityToWorkUtilService;
import com.jalmenex.life.jsonmapping.JsonMapper;
import com.jalmenex.life.jsonmapping.JsonMappingFactory;
import com.jalmenex.life.mdm.core.Contact;
import com.jalmenex.life.mdm.core.Diagnosis;
import com.jalmenex.life.mdm.core.Document;
import com.jalmenex.life.mdm.core.FreeText;
import com.jalmenex.life.mdm.core.Medication;
import com.jalmenex.life.mdm.core.MedicationDispense;
import com.jalmenex.life.mdm.core.MedicationStatement;
import com.jalmenex.life.mdm.core.bmp.ElectronicMedicationPlan;
import com.jalmenex.life.mdm.core.bmp.MedicationPlan;
import com.jalmenex.life.mdm.core.forms.IncapacityToWorkCertificate;
import com.jalmenex.life.mdm.core.forms.IncapacityToWorkCertificateLight;
import com.jalmenex.life.mdm.core.forms.IncapacityToWorkLight;
import com.jalmenex.life.medicaldata.dto.MdoReceipt;
import com.jalmenex.life.medicaldata.exceptions.ClassificationRightNotFoundException;
import com.jalmenex.life.pki.dto.Participant;
import com.jalmenex.life.pki.dto.ParticipantType;
import com.minetro.vitax.business.Common;
import com.minetro.vitax.business.contract.MedicalReliability;
import com.minetro.vitax.client.MdmRecordListener;
import com.minetro.vitax.client.OfficeModel;
import com.minetro.vitax.client.VxClient;
import com.minetro.vitax.client.api.ClientAPI;
import com.minetro.vitax.client.data.AdHocMdoParam;
import com.minetro.vitax.client.data.DssProject;
import com.minetro.vitax.client.data.MdoStatus;
import com.minetro.vitax.client.data.Patient;
import com.minetro.vitax.client.data.docportal.medical.DpEPrescription;
import com.minetro.vitax.client.data.platform.ContactMapper;
import com.minetro.vitax.client.data.platform.PatientMapper;
import com.minetro.vitax.client.data.platform.TelecomsMapper;
import com.minetro.vitax.client.db.Database;
import com.minetro.vitax.client.db.MdoStatusDao;
import com.minetro.vitax.client.medical.data.AMTSRecord;
import com.minetro.vitax.client.medical.data.AbilityCheckRecord;
import com.minetro.vitax.client.medical.data.AccidentRecord;
import com.minetro.vitax.client.medical.data.AllergyRecord;
import com.minetro.vitax.client.medical.data.AnamnesisRecord;
import com.minetro.vitax.client.medical.data.AntibodyAnalysisRecord;
import com.minetro.vitax.client.medical.data.BloodPressureRecord;
import com.minetro.vitax.client.medical.data.BodyTemperatureRecord;
import com.minetro.vitax.client.medical.data.DiagnosisRecord;
import com.minetro.vitax.client.medical.data.DiagnosticReportRecord;
import com.minetro.vitax.client.medical.data.DocumentRecord;
import com.minetro.vitax.client.medical.data.ERezeptRecord;
import com.minetro.vitax.client.medical.data.ElectronicMedicationPlanRecord;
import com.minetro.vitax.client.medical.data.FreeTextRecord;
import com.minetro.vitax.client.medical.data.HeightRecord;
import com.minetro.vitax.client.medical.data.HipCircumferenceRecord;
import com.minetro.vitax.client.medical.data.IMdmAttachmentRecord;
import com.minetro.vitax.client.medical.data.IMdmHierarchyRecord;
import com.minetro.vitax.client.medical.data.IMdmRecord;
import com.minetro.vitax.client.medical.data.ImmunizationRecord;
import com.minetro.vitax.client.medical.data.IncapacityToWorkRecord;
import com.minetro.vitax.client.medical.data.LaboratoryReportRecord;
import com.minetro.vitax.client.medical.data.LaboratoryResultRecord;
import com.minetro.vitax.client.medical.data.LegacyHospitalReferralRecord;
import com.minetro.vitax.client.medical.data.LegacyIncapacityCertificateRecord;
import com.minetro.vitax.client.medical.data.LegacyPerformedVaccinationRecord;
import com.minetro.vitax.client.medical.data.LegacyPrescriptionRecord;
import com.minetro.vitax.client.medical.data.LegacyReferralRecord;
import com.minetro.vitax.client.medical.data.MeasurementRecord;
import com.minetro.vitax.client.medical.data.MedicationAMTSRecord;
import com.minetro.vitax.client.medical.data.MedicationDispenseRecord;
import com.minetro.vitax.client.medical.data.MedicationPlanRecord;
import com.minetro.vitax.client.medical.data.MedicationRecord;
import com.minetro.vitax.client.medical.data.MedicationStatementRecord;
import com.minetro.vitax.client.medical.data.NumberOfChildbirthRecord;
import com.minetro.vitax.client.medical.data.NumberOfChildrenRecord;
import com.minetro.vitax.client.medical.data.NumberOfPregnanciesRecord;
import com.minetro.vitax.client.medical.data.OperationRecord;
import com.minetro.vitax.client.medical.data.PhysicalTherapyRecord;
import com.minetro.vitax.client.medical.data.PulseRecord;
import com.minetro.vitax.client.medical.data.RadiologyReportRecord;
import com.minetro.vitax.client.medical.data.RiskFactorRecord;
import com.minetro.vitax.client.medical.data.SmokingEpisodeRecord;
import com.minetro.vitax.client.medical.data.SymptomRecord;
import com.minetro.vitax.client.medical.data.TreatmentRecord;
import com.minetro.vitax.client.medical.data.WaistCircumferenceRecord;
import com.minetro.vitax.client.medical.data.WeightRecord;
import com.minetro.vitax.client.medical.filter.MdmRecordFilter;
import com.minetro.vitax.client.ui.MdmRecordList;
import com.minetro.vitax.client.ws.api.data.CategoryType;
import com.minetro.vitax.client.ws.api.data.ClientErrorType;
import com.minetro.vitax.client.ws.api.data.ClientRuntimeException;
import com.minetro.vitax.crypto.CryptoEngine;
import com.minetro.vitax.exceptions.ElementNotFoundException;
import com.minetro.vitax.exceptions.runtime.BadStateException;
import com.minetro.vitax.gui.OptionPane;
import com.minetro.vitax.information.api.NetworkType;
import com.minetro.vitax.io.FileTools;
import com.minetro.vitax.resources.Localizer;

import java.awt.Component;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.jdesktop.application.Application;
import org.joda.time.DateTime;
import org.joda.time.LocalDate;
import org.joda.time.LocalTime;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Service layer to handle medical data.
 */
public class MdmRecordService implements Serializable {

    private static final Logger log = LoggerFactory.getLogger(MdmRecordService.class);
    private static final long serialVersionUID = 687559437987042303L;

    /**
     * Taken from the office in the base constructor; every read, write and delete goes through it,
     * except ad hoc reads and updates, which use their own anonymous shells.
     */
    private final MedicalService medicalService;
    /**
     * Kept as a string: it is compared case-insensitively with MDO creators to decide ownership
     * and parsed back into a UUID for database and service calls.
     */
    private final String institutionUid;
    private final OfficeModel office;

    /**
     * Built once per instance by fillMdoStringClassMap and passed to the service as the default
     * type-to-class mapping. getMdoTypeMap returns this same map, so readAmkData copies it before
     * removing keys.
     */
    private final Map<String, Class<?>> mdoTypeMap;

    /**
     * Stays null when only the institution constructor runs, or when the given patient has no Vx
     * uid. readMdmsByFilter falls back to it as owner whenever the filter names none.
     */
    private String patientUid;
    private Patient patient;
    /**
     * Cache from creator uid to Participant, filled lazily by findParticipant and
     * getMedicalReliable. All methods that reach it are synchronized. A null lookup result is
     * stored as null and so is fetched again on the next call.
     */
    private final Map<String, Participant> authors = new HashMap<>();

    /**
     * readMdms loads and attaches children only for hierarchy records whose type is in this list.
     */
    private static final List<String> parentMDOTypeList = Collections.unmodifiableList(Arrays
            .asList("core.forms.incapacitytowork"));

    /**
     * Creates a new instance.
     *
     * @param institutionUid an uid identifying the institution which operates the EHR.
     * @param patientUid     an uid identifying the patient whose electric health record is operated.
     */

    public MdmRecordService(UUID institutionUid, UUID patientUid) {
        // Chains to the base constructor first, because readPatient needs both the institution uid
        // and the patient uid. readPatient turns any failure into a ClientRuntimeException, so
        // construction fails when the patient cannot be read.
        this(institutionUid);
        this.patientUid = patientUid.toString();
        readPatient();
    }

    /**
     * Stores the given patient without a server read. The patient uid is set only when the patient
     * carries a Vx uid.
     */
    public MdmRecordService(UUID institutionUid, Patient patient) {
        this(institutionUid);
        // Without a Vx uid, patientUid stays null and default owner queries run without a patient.
        if (patient.getVxPatientUid() != null) {
            this.patientUid = patient.getVxPatientUid().toString();
        }
        setPatient(patient);
    }

    /**
     * The office is resolved first, because the medical service is taken from it.
     */
    public MdmRecordService(UUID institutionUid) {
        this.office = OfficeModel.getInstance(institutionUid);
        this.medicalService = office.getMedicalService();
        this.institutionUid = institutionUid.toString();
        this.mdoTypeMap = fillMdoStringClassMap();
    }

    /**
     * Reads all medications records of the patient.
     */
    public Collection<MDO> getMedications(MdmRecordFilter filter) {
        // createMdmRecordFilter adds the medication types to the caller's filter object itself, so
        // that filter keeps those types after this call returns.
        return readMdmsByFilter(getMedicationFilter(filter));
    }

    /**
     * Reads all medication records of the patient.
     */
    public Collection<MDO> getMedications(final boolean permanent, MdmRecordFilter filter) {
        // Medication values are kept only when their permanent flag equals the argument.
        // MedicationDispense and MedicationStatement values are kept either way, so they appear in
        // both the permanent and the current result. Any other value type is dropped. Example: a
        // permanent Medication, a non-permanent Medication and a MedicationDispense give the first
        // and third for true, and the second and third for false.
        Collection<MDO> mdmsByFilter = readMdmsByFilter(getMedicationFilter(filter));
        Collection<MDO> results = new ArrayList<>(mdmsByFilter.size());
        for (MDO medication : mdmsByFilter) {
            if (medication.getValue() instanceof Medication) {
                if (((Medication) medication.getValue()).isPermanent() == permanent) {
                    results.add(medication);
                }
            } else if (medication.getValue() instanceof MedicationDispense) {
                results.add(medication);
            } else if (medication.getValue() instanceof MedicationStatement) {
                results.add(medication);
            }
        }
        return results;
    }

    /**
     * Reads all prescriptions of the patient.
     */
    public Collection<MDO> getPrescriptions(MdmRecordFilter filter) {
        return readMdmsByFilter(getPrescriptionFilter(filter));
    }

    /**
     * Reads all current or permanent diagnosis records of the patient.
     */
    public Collection<MDO> getDiagnosis(final boolean permanent, MdmRecordFilter filter) {
        // A Diagnosis whose permanent flag is null has it set to false on the value object itself,
        // so it counts as current and the returned MDO carries the changed flag. Values that are
        // not Diagnosis, such as free-text diagnoses matched by type, are dropped.
        Collection<MDO> mdmsByFilter = readMdmsByFilter(getDiagnosesFilter(filter));
        Collection<MDO> results = new ArrayList<>(mdmsByFilter.size());
        for (MDO diagnosis : mdmsByFilter) {
            if (diagnosis.getValue() instanceof Diagnosis) {
                if (((Diagnosis) diagnosis.getValue()).getPermanent() == null) {
                    ((Diagnosis) diagnosis.getValue()).setPermanent(false);
                }
                if (((Diagnosis) diagnosis.getValue()).getPermanent() == permanent) {
                    results.add(diagnosis);
                }
            }
        }
        return results;
    }

    /**
     * Reads all diagnosis records of the patient.
     */
    public Collection<MDO> getDiagnosis(MdmRecordFilter filter) {
        return readMdmsByFilter(getDiagnosesFilter(filter));
    }

    /**
     * Reads all anamnesis records of the patient.
     */
    public Collection<MDO> getAnamnesis(MdmRecordFilter filter) {
        return readMdmsByFilter(getAnamnesisFilter(filter));
    }

    /**
     * Covers free-text risk factor and cave categories plus core.riskfactor; see getCaveTypes.
     */
    public Collection<MDO> getCave(MdmRecordFilter filter) {
        return readMdmsByFilter(getCaveFilter(filter));
    }

    /**
     * Reads all allergy records of the patient.
     */
    public Collection<MDO> getAllergies(MdmRecordFilter filter) {
        return readMdmsByFilter(getAllergyFilter(filter));
    }

    /**
     * @param filter filter for the patient resources
     * @return list of finding MDOs found by the given filter
     */
    public Collection<MDO> getFindings(MdmRecordFilter filter) {
        return readMdmsByFilter(getFindingsFilter(filter));
    }

    /**
     * Includes free-text laboratory categories, antibody analyses and laboratory reports, as
     * listed in getLaboratoryResultTypes.
     */
    public Collection<MDO> getLaboratoryData(MdmRecordFilter filter) {
        return readMdmsByFilter(getLaboratoryResultFilter(filter));
    }

    /**
     * Reads all prevention records of the patient.
     */
    public Collection<MDO> getPrevention(MdmRecordFilter filter) {
        return readMdmsByFilter(getPreventionFilter(filter));
    }

    /**
     * Reads all operation records of the patient.
     */
    public Collection<MDO> getOperations(MdmRecordFilter filter) {
        return readMdmsByFilter(getOperationFilter(filter));
    }

    /**
     * Reads all treatment records of the patient.
     */
    public Collection<MDO> getTreatments(MdmRecordFilter filter) {
        return readMdmsByFilter(getTreatmentFilter(filter));
    }

    /**
     * Reads all medical documents of the patient.
     */
    public Collection<MDO> getDocuments(MdmRecordFilter filter) {
        return readMdmsByFilter(getDocumentFilter(filter));
    }

    /**
     * Vaccination records of the patient, matched by the three types in getVaccinationTypes.
     */
    public Collection<MDO> getVaccinations(MdmRecordFilter filter) {
        return readMdmsByFilter(getVaccinationFilter(filter));
    }

    /**
     * Each of these builders passes its type list to createMdmRecordFilter and returns the same
     * filter object, now carrying those types in addition to any it had.
     */
    private MdmRecordFilter getVaccinationFilter(MdmRecordFilter filter) {
        return createMdmRecordFilter(filter, getVaccinationTypes());
    }

    /**
     * Public, unlike some siblings, so callers can build a typed filter and pass it on or read
     * with it later.
     */
    public MdmRecordFilter getDocumentFilter(MdmRecordFilter filter) {
        return createMdmRecordFilter(filter, getDocumentTypes());
    }

    private MdmRecordFilter getPreventionFilter(MdmRecordFilter filter) {
        return createMdmRecordFilter(filter, getPreventionTypes());
    }

    public MdmRecordFilter getCaveFilter(MdmRecordFilter filter) {
        return createMdmRecordFilter(filter, getCaveTypes());
    }

    public MdmRecordFilter getOperationFilter(MdmRecordFilter filter) {
        return createMdmRecordFilter(filter, getOperationTypes());
    }

    private MdmRecordFilter getFindingsFilter(MdmRecordFilter filter) {
        return createMdmRecordFilter(filter, getFindingsTypes());
    }

    private MdmRecordFilter getTreatmentFilter(MdmRecordFilter filter) {
        return createMdmRecordFilter(filter, getTreatmentTypes());
    }

    /**
     * @param filter useful filter for the patient resources
     * @return a filter with the types for all MDO medication based resources of the patient
     */
    public MdmRecordFilter getMedicationFilter(MdmRecordFilter filter) {
        return createMdmRecordFilter(filter, getMedicationTypes());
    }

    /**
     * @param filter useful filter for the patient resources
     * @return a filter with the types for all MDO prescription based resources of the patient
     */
    public MdmRecordFilter getPrescriptionFilter(MdmRecordFilter filter) {
        return createMdmRecordFilter(filter, getPrescriptionTypes());
    }

    /**
     * @param filter useful filter for the patient resources
     * @return a filter with the types for all MDO ERezept based resources of the patient
     */
    public MdmRecordFilter getERezeptFilter(MdmRecordFilter filter) {
        return createMdmRecordFilter(filter, getERezeptTypes());
    }

    public MdmRecordFilter getDiagnosesFilter(MdmRecordFilter filter) {
        return createMdmRecordFilter(filter, getDiagnosesTypes());
    }

    private MdmRecordFilter getAnamnesisFilter(MdmRecordFilter filter) {
        return createMdmRecordFilter(filter, getAnamnesisTypes());
    }

    private MdmRecordFilter getAllergyFilter(MdmRecordFilter filter) {
        return createMdmRecordFilter(filter, getAllergyTypes());
    }

    private MdmRecordFilter getLaboratoryResultFilter(MdmRecordFilter filter) {
        return createMdmRecordFilter(filter, getLaboratoryResultTypes());
    }

    private MdmRecordFilter getAMTSFilter(MdmRecordFilter filter) {
        return createMdmRecordFilter(filter, getAMTSTypes());
    }

    /**
     * With both bounds null the filter stays null, and createMdmRecordFilter later creates an
     * empty one, so the read has no date limit. A single bound gives an open-ended range.
     */
    public Collection<MDO> readMedicationPlanMdos(Calendar from, Calendar until) {
        MdmRecordFilter filter = null;
        if (from != null || until != null) {
            filter = new MdmRecordFilter(from, until);
        }
        return getMedicationPlan(filter);
    }

    public Collection<MDO> getMedicationPlan(MdmRecordFilter filter) {
        return readMdmsByFilter(getMedicationPlanFilter(filter));
    }

    public MdmRecordFilter getMedicationPlanFilter(MdmRecordFilter filter) {
        return createMdmRecordFilter(filter, getMedicationPlanTypes());
    }

    /**
     * Same null handling as readMedicationPlanMdos, but for the single incapacity-to-work form
     * type.
     */
    public Collection<MDO> readIncapacityToWorkMdos(Calendar from, Calendar until) {
        MdmRecordFilter filter = null;
        if (from != null || until != null) {
            filter = new MdmRecordFilter(from, until);
        }
        return getIncapacityToWork(filter);
    }

    public Collection<MDO> getIncapacityToWork(MdmRecordFilter filter) {
        return readMdmsByFilter(getIncapacityToWorkFilter(filter));
    }

    public MdmRecordFilter getIncapacityToWorkFilter(MdmRecordFilter filter) {
        return createMdmRecordFilter(filter, getIncapacityToWorkTypes());
    }

    /**
     * Adds the given types to the filter's type set, creating an empty filter when null is passed.
     * The caller's filter is changed, not copied: chaining several builders on one filter, as
     * readEsFindingMdos does, yields the union of their types, and duplicates collapse in the set.
     * Called with no types, as readAllData does, it leaves any existing types untouched.
     */
    private MdmRecordFilter createMdmRecordFilter(MdmRecordFilter filter, String... mdmTypes) {
        if (filter == null) {
            filter = new MdmRecordFilter();
        }
        if (mdmTypes != null) {
            for (String mdmType : mdmTypes) {
                filter.getMdmTypes().add(mdmType);
            }
        }
        return filter;
    }

    /**
     * Finds the latest medication plan with compareMdo and then may discard it. Only that single
     * latest plan is considered: if it is this institution's own, or this institution already
     * holds a status row for it, null is returned even when older foreign plans exist.
     */
    public MDO filterLatestForeignMedicationPlan(Collection<MDO> mdos, boolean ignoreMdoStatus) {
        MDO result = null;
        if (!ignoreMdoStatus) {
            // The config option is read only when the caller passed false, so the option can
            // switch status checking off but never back on.
            ignoreMdoStatus = "true".equalsIgnoreCase(VxClient.getClientConfigOption("Client", "ignoreMdoStatus"));
            if (log.isTraceEnabled()) {
                log.trace("filterLatestForeignMedicationPlan() - ignoreMdoStatus = {}.", ignoreMdoStatus);
            }
        }
        // With forceOwnMdos set in the client config, the latest plan is returned even when this
        // institution created it.
        boolean forceOwnMdos = "true".equalsIgnoreCase(VxClient.getClientConfigOption("Client", "forceOwnMdos"));
        if (log.isTraceEnabled()) {
            log.trace("filterLatestForeignMedicationPlan() - forceOwnMdos = {}.", forceOwnMdos);
            log.trace("filterLatestForeignMedicationPlan() - found {} Mdos.", CollectionUtils.isEmpty(mdos) ? "0" : mdos.size());
        }
        if (!CollectionUtils.isEmpty(mdos)) {
            for (MDO mdo : mdos) {
                result = compareMdo(result, mdo);
            }

            if (result != null) {
                if (log.isTraceEnabled()) {
                    log.trace("The latest medicationPlan - Uid = {} ExId = {}", result.getId(), result.getExId());
                }
                // Creator and institution uid are compared ignoring case, matching the ownership
                // test used for deletes.
                if (StringUtils.equalsIgnoreCase(getInstitutionUid(), result.getCreator()) && !forceOwnMdos) {
                    if (log.isTraceEnabled()) {
                        log.trace("The latest medicationPlan is my own medicationPlan. Creator = {}", result.getCreator());
                    }
                    result = null;
                }
            }

            if (result != null && !ignoreMdoStatus) {
                MdoStatusDao mdoStatusDao = Database.getInstance().getMdoStatusDao();
                // The status row is keyed by this institution and the MDO id.
                // markExportedMdmRecords writes such rows, so a plan already marked there is
                // skipped here.
                MdoStatus mdoStatus = mdoStatusDao.get(UUID.fromString(getInstitutionUid()), UUID.fromString(result.getId()));
                if (mdoStatus != null && mdoStatus.getInstitution().equals(UUID.fromString(getInstitutionUid()))) {
                    if (log.isTraceEnabled()) {
                        log.trace("The latest medicationPlan has already been sent to the AIS.");
                    }
                    result = null;
                }
            }
        }
        return result;
    }

    /**
     * Returns whichever of the current best and the candidate was printed later. Candidates that
     * are neither kind of medication plan leave the current best unchanged. Dates are compared
     * first; on equal dates a candidate with a time beats a best that has none or an earlier time.
     * Full ties keep the earlier one in iteration order. Example: two plans printed on the same
     * day at 09:00 and 11:00 give cmp 0, and the 11:00 plan wins.
     */
    private MDO compareMdo(MDO result, MDO mdo) {
        if ((mdo.getValue() instanceof MedicationPlan) || (mdo.getValue() instanceof ElectronicMedicationPlan)) {
            if (result == null) {
                result = mdo;
            } else {
                LocalDate resultPrintedOn;
                LocalTime resultTime;
                if (result.getValue() instanceof MedicationPlan) {
                    resultPrintedOn = ((MedicationPlan) result.getValue()).getPrintedOn();
                    resultTime = ((MedicationPlan) result.getValue()).getPrintTime();
                } else {
                    resultPrintedOn = ((ElectronicMedicationPlan) result.getValue()).getPrintedOn();
                    resultTime = ((ElectronicMedicationPlan) result.getValue()).getPrintTime();
                }
                LocalDate mdoPrintedOn;
                LocalTime mdoTime;
                if (mdo.getValue() instanceof MedicationPlan) {
                    mdoPrintedOn = ((MedicationPlan) mdo.getValue()).getPrintedOn();
                    mdoTime = ((MedicationPlan) mdo.getValue()).getPrintTime();
                } else {
                    mdoPrintedOn = ((ElectronicMedicationPlan) mdo.getValue()).getPrintedOn();
                    mdoTime = ((ElectronicMedicationPlan) mdo.getValue()).getPrintTime();
                }
                // printedOn is read from both plans and compared with no null check, so both must
                // carry a print date.
                int cmp = resultPrintedOn.compareTo(mdoPrintedOn);
                if (cmp < 0) {
                    result = mdo;
                } else if (cmp == 0) {
                    if (mdoTime != null && (resultTime == null || resultTime.compareTo(mdoTime) < 0)) {
                        result = mdo;
                    }
                }
            }
        }
        return result;
    }

    /**
     * With the AMTS_Check debug option set, every type is read unchanged. Otherwise the two AMTS
     * types are removed from a copy of the type map, and the remaining keys become both the type
     * filter and the class mapping. The shared map itself is left untouched.
     */
    public Collection<MDO> readAmkData(MdmRecordFilter filter) {
        if ("true".equalsIgnoreCase(VxClient.getClientConfigOption("Debug", "AMTS_Check"))) {
            return readAllData(filter);
        }
        Map<String, Class<?>> amkMap = new HashMap<>(getMdoTypeMap());
        amkMap.remove("amk.amts");
        amkMap.remove("core.medication.amts");

        filter = createMdmRecordFilter(filter, amkMap.keySet().toArray(new String[amkMap.size()]));
        filter.setMdmTypeMapping(amkMap);
        return readMdmsByFilter(filter);
    }

    /**
     * The list is built fresh on each call and wrapped so callers cannot change it.
     */
    public Collection<MDO> getMdos(boolean forceRefresh, DssProject dssProject, UUID institution) {
        return Collections.unmodifiableList(getMdoList(forceRefresh, dssProject, institution));
    }

    /**
     * Reads everything up to now with no lower bound. A project on the AMK network uses the AMK
     * reader, which leaves out AMTS types; any other project reads all types.
     */
    private synchronized List<MDO> getMdoList(boolean forceRefresh, DssProject dssProject, UUID institution) {
        List<MDO> mdos = new ArrayList<>();
        Calendar until = Calendar.getInstance();
        MdmRecordFilter filter = new MdmRecordFilter(null, until);
        Collection<MDO> mdms;
        if (NetworkType.AMK.getNetId().equalsIgnoreCase(dssProject.getNetId())) {
            mdms = readAmkData(filter);
        } else {
            mdms = readAllData(filter);
        }
        if (mdms != null) {
            for (MDO mdm : mdms) {
                // Only values implementing IMdmRecord are returned; other entries are logged at
                // trace level and skipped.
                if ((mdm.getValue() != null) && (mdm.getValue() instanceof IMdmRecord)) {
                    boolean addRecord = true;
                    if (addRecord) {
                        mdos.add(mdm);
                    }
                } else {
                    log.trace("MDO {} is not derived from IMdmRecord", mdm.getType());
                }
            }
        }
        return mdos;
    }

    /**
     * Translates a filter into readMdms arguments. An empty type set becomes null, which asks for
     * all types. The filter's own type mapping replaces the default map only when it is non-empty.
     * The owner comes from the filter, or else from the patient uid. Creators are copied, or
     * passed as null when the filter has none.
     */
    private Collection<MDO> readMdmsByFilter(MdmRecordFilter filter) {
        String mdmTypes[] = null;
        if (filter.getMdmTypes() != null && !filter.getMdmTypes().isEmpty()) {
            Set<String> mdmTypeSet = filter.getMdmTypes();
            mdmTypes = mdmTypeSet.toArray(new String[mdmTypeSet.size()]);
        }
        Map<String, Class<?>> mdmTypeMapping = new HashMap<>();
        if (filter.getMdmTypeMapping() != null && !filter.getMdmTypeMapping().isEmpty()) {
            mdmTypeMapping.putAll(filter.getMdmTypeMapping());
        } else {
            mdmTypeMapping.putAll(getMdoTypeMap());
        }
        Collection<String> owners;
        if (StringUtils.isEmpty(filter.getOwner())) {
            owners = Collections.singletonList(getPatientUid());
        } else {
            owners = Collections.singletonList(filter.getOwner());
        }
        List<String> creators = null;
        if (CollectionUtils.isNotEmpty(filter.getCreators())) {
            creators = new ArrayList<>(filter.getCreators());
        }
        return readMdms(filter.getFrom(), filter.getUntil(), mdmTypes, creators, owners, mdmTypeMapping);
    }

    /**
     * Returns all own mdms from a service.
     *
     * @param from     a date indicating how far the result shall reach to the past.
     * @param until    a date indicating how far the result shall go into the future.
     * @param mdmTypes a list of types to be looked for. If null all kinds of matching mdm types will be returned.
     * @return a collection of all own mdms that were found.
     */
    public Collection<MDO> readMyMdms(LocalDate from, LocalDate until, String[] mdmTypes) {
        // Limits creators to this institution and owners to the current patient, so only this
        // institution's own entries are returned.
        return readMdms(from, until, mdmTypes, Collections.singletonList(getInstitutionUid()), Collections.singletonList(getPatientUid()), getMdoTypeMap());
    }

    /**
     * Synchronized so that concurrent reads on one instance run one at a time. A
     * ClassificationRightNotFoundException is logged as a warning and yields an empty list instead
     * of an exception.
     */
    private synchronized Collection<MDO> readMdms(LocalDate from, LocalDate until, String mdmTypes[],
                                                  List<String> creators, Collection<String> owners, Map<String, Class<?>> mdmTypeMapping) {
        log.trace("getMdms: from {} - until {} - mdmTypes {} ", from, until, mdmTypes);
        Collection<MDO> results = new ArrayList<>();

        try {
            Collection<MDO> entries = getMedicalService().getEntries(from, until, mdmTypes, null, creators, owners, mdmTypeMapping, null);
            log.trace("find {} mdos", entries.size());
            // Replaces the empty default with a list sized to the entries, so a missing
            // classification right still returns the empty list from above.
            results = new ArrayList<>(entries.size());
            for (MDO entry : entries) {
                // filter time episodes
                if (!"core.TreatmentEpisode".equalsIgnoreCase(entry.getType())
                        && !"core.Contact".equalsIgnoreCase(entry.getType())) {
                    boolean added = false;
                    // test for specific freetext types
                    if (mdmTypes != null && "core.freetext".equalsIgnoreCase(entry.getType()) && entry.getValue() instanceof FreeText) {
                        String category = ((FreeText) entry.getValue()).getCategory();
                        String freeTextCategory = "core.freetext." + category;
                        for (String mdmType : mdmTypes) {
                            if (freeTextCategory.equalsIgnoreCase(mdmType)) {
                                results.add(entry);
                                added = true;
                                break;
                            }
                        }
                    }
                    // Entries that are not free text always pass this check. Free text passes only
                    // when MdmRecordList assigns it a type group, and only if the category match
                    // above has not already added it.
                    if (!added && (!"core.freetext".equalsIgnoreCase(entry.getType())
                            || MdmRecordList.getMdoTypeGroup(entry) != null)) {
                        results.add(entry);
                    }
                }
                // Runs for every entry, including the episode and contact types left out of the
                // results above. Children are loaded only for types in parentMDOTypeList, and are
                // attached only when the service returns some.
                if (entry.getValue() != null && entry.getValue() instanceof IMdmHierarchyRecord) {
                    if (StringUtils.isNotEmpty(entry.getType()) && parentMDOTypeList.contains(entry.getType())) {
                        Collection<MDO> children = getMedicalService().getMdosByHierarchy(entry.getId(), true);
                        if (CollectionUtils.isNotEmpty(children)) {
                            ((IMdmHierarchyRecord) entry.getValue()).setChildren(children);
                        }
                    }
                }
            }
            if (log.isTraceEnabled()) {
                log.trace("returns {} mdos", results.size());
                for (MDO mdm : results) {
                    log.trace("results {}", mdm.getType());
                }
            }
        } catch (ClassificationRightNotFoundException exn) {
            log.warn("The practice has no rights to access the data of the patient. Apparently, the patient's practice is unknown!", exn);
        }
        return results;
    }

    /**
     * Maps each type string to the class the service uses to build the entry's value. Both
     * "core.freetext" and "core.freetext.anamnesis" map to FreeTextRecord. Readers without their
     * own mapping fall back to this map.
     */
    private Map<String, Class<?>> fillMdoStringClassMap() {
        Map<String, Class<?>> mdmTypeMapping = new HashMap<>();
        mdmTypeMapping.put("core.medication", MedicationRecord.class);
        mdmTypeMapping.put("core.medicationdispense", MedicationDispenseRecord.class);
        mdmTypeMapping.put("core.medicationstatement", MedicationStatementRecord.class);
        mdmTypeMapping.put("core.diagnosis", DiagnosisRecord.class);
        mdmTypeMapping.put("core.freetext.anamnesis", FreeTextRecord.class);
        mdmTypeMapping.put("core.anamnesis", AnamnesisRecord.class);
        mdmTypeMapping.put("core.allergy", AllergyRecord.class);
        mdmTypeMapping.put("core.laboratoryresult", LaboratoryResultRecord.class);
        mdmTypeMapping.put("core.freetext", FreeTextRecord.class);
        mdmTypeMapping.put("core.document", DocumentRecord.class);

        mdmTypeMapping.put("core.biometrics.weight", WeightRecord.class);
        mdmTypeMapping.put("core.biometrics.height", HeightRecord.class);
        mdmTypeMapping.put("core.biometrics.hipcircumference", HipCircumferenceRecord.class);
        mdmTypeMapping.put("core.biometrics.waistcircumference", WaistCircumferenceRecord.class);
        mdmTypeMapping.put("core.measurement", MeasurementRecord.class);

        mdmTypeMapping.put("core.operation", OperationRecord.class);

        mdmTypeMapping.put("core.riskfactor", RiskFactorRecord.class);

        mdmTypeMapping.put("core.prescription", LegacyPrescriptionRecord.class);
        mdmTypeMapping.put("core.incapacitycertificate", LegacyIncapacityCertificateRecord.class);
        mdmTypeMapping.put("core.hospitalreferral", LegacyHospitalReferralRecord.class);
        mdmTypeMapping.put("core.referral", LegacyReferralRecord.class);
        mdmTypeMapping.put("core.performedvaccination", LegacyPerformedVaccinationRecord.class);

        mdmTypeMapping.put("core.immunization", ImmunizationRecord.class);
        mdmTypeMapping.put("core.abilitycheck", AbilityCheckRecord.class);

        mdmTypeMapping.put("core.antibodyanalysis", AntibodyAnalysisRecord.class);
        mdmTypeMapping.put("core.accident", AccidentRecord.class);

        mdmTypeMapping.put("amk.amts", AMTSRecord.class);
        mdmTypeMapping.put("core.medication.amts", MedicationAMTSRecord.class);

        mdmTypeMapping.put("core.diagnosticreport", DiagnosticReportRecord.class);
        mdmTypeMapping.put("core.radiologyreport", RadiologyReportRecord.class);

        mdmTypeMapping.put("core.laboratoryreport", LaboratoryReportRecord.class);


        mdmTypeMapping.put("core.treatment", TreatmentRecord.class);
        mdmTypeMapping.put("core.physicaltherapy", PhysicalTherapyRecord.class);
        mdmTypeMapping.put("core.symptom", SymptomRecord.class);

        mdmTypeMapping.put("core.numberofchildbirth", NumberOfChildbirthRecord.class);
        mdmTypeMapping.put("core.numberofchildren", NumberOfChildrenRecord.class);
        mdmTypeMapping.put("core.numberofpregnancies", NumberOfPregnanciesRecord.class);

        mdmTypeMapping.put("core.cardiovitals.pulse", PulseRecord.class);
        mdmTypeMapping.put("core.cardiovitals.bloodpressure", BloodPressureRecord.class);

        mdmTypeMapping.put("core.bmp.medicationplan", MedicationPlanRecord.class);
        mdmTypeMapping.put("core.bmp.electronicmedicationplan", ElectronicMedicationPlanRecord.class);

        mdmTypeMapping.put("core.biometrics.bodytemperature", BodyTemperatureRecord.class);
        mdmTypeMapping.put("core.behaviour.smokingepisode", SmokingEpisodeRecord.class);

        mdmTypeMapping.put("core.forms.incapacitytowork", IncapacityToWorkRecord.class);
        mdmTypeMapping.put("core.forms.incapacitytoworklight", IncapacityToWorkLight.class);

        mdmTypeMapping.put("core.forms.incapacitytoworkcertificate", IncapacityToWorkCertificate.class);
        mdmTypeMapping.put("core.forms.incapacitytoworkcertificatelight", IncapacityToWorkCertificateLight.class);

        mdmTypeMapping.put("core.prescription.ERezept", ERezeptRecord.class);

        return mdmTypeMapping;
    }

    public Map<String, Class<?>> getMdoTypeMap() {
        return mdoTypeMap;
    }

    protected List<String> getCreators() {
        return null;
    }

    public MedicalService getMedicalService() {
        return this.medicalService;
    }

    public String getInstitutionUid() {
        return this.institutionUid;
    }

    public String getPatientUid() {
        return this.patientUid;
    }


    /**
     * Returns an in-memory stream when the document carries its content inline, and otherwise
     * downloads and decrypts it. Returns null for values that are not a Document. The caller owns
     * the returned stream and must close it.
     */
    public InputStream getDocumentContent(MDO mdm) {
        if (mdm.getValue() == null || !(mdm.getValue() instanceof Document)) {
            return null;
        }
        Document document = (Document) mdm.getValue();
        byte[] content = document.getContent();
        if (content != null) {
            return new ByteArrayInputStream(content);
        } else {
            return loadDocumentContent(mdm.getId(), mdm.getKey());
        }
    }

    /**
     * Asks the office's medical service for a download URL, opens it through Common.openConnection
     * and wraps the response in AES decryption with the given key. Any failure, including a bad
     * URL or a crypto error, is rethrown as BadStateException.
     */
    public InputStream loadDocumentContent(String mdoId, byte[] key) {
        try {
            String downloadUrl = getOffice().getMedicalService().getDocumentDownloadUrl(mdoId, null);
            URLConnection connection = Common.openConnection(new URL(downloadUrl));
            return CryptoEngine.getSoftwareCrypt().aesDecrypt(key, connection.getInputStream());
        } catch (Exception ex) {
            throw new BadStateException("Failed to load document content: ", ex);
        }
    }

    /**
     * Inline content is returned as is. Downloaded content is read either into an array of the
     * stated content size, or in 64 KB chunks until end of stream when no positive size is known.
     * Example: a size of 1000 allocates 1000 bytes, and readFully throws EOFException if the
     * stream ends sooner. The stream is closed in every case.
     */
    public byte[] getFullDocumentContent(MDO mdm) throws IOException {
        if (mdm.getValue() == null || !(mdm.getValue() instanceof Document)) {
            return null;
        }
        Document document = (Document) mdm.getValue();
        byte[] content = document.getContent();
        if (content != null) {
            return content;
        }

        InputStream in = getDocumentContent(mdm);

        try {
            Integer size = document.getContentSize();
            if (size > 0) {
                content = new byte[size];
                new DataInputStream(in).readFully(content);
                return content;
            } else {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[64 * 1024];
                int bytesRead;
                while ((bytesRead = in.read(buffer)) >= 0) {
                    out.write(buffer, 0, bytesRead);
                }
                return out.toByteArray();
            }
        } finally {
            in.close();
        }
    }

    /**
     * Picks the writer by value type in this order, with Document checked first and the attachment
     * interface last. Returns null when the value is null, matches no branch, is an ERezept with
     * no PDF, or is an attachment without a Document inside.
     */
    public File createTempFile(MDO mdm) throws IOException {
        if (mdm.getValue() != null) {
            if (mdm.getValue() instanceof Document) {
                return writeDocumentTempFile(mdm);
            } else if (mdm.getValue() instanceof AMTSRecord) {
                InputStream fileData = new ByteArrayInputStream(((AMTSRecord) mdm.getValue()).getXmlData().getBytes(StandardCharsets.UTF_8));
                return writeTempFile(".xml", fileData);
            } else if (mdm.getValue() instanceof MedicationAMTSRecord) {
                InputStream fileData = new ByteArrayInputStream(((MedicationAMTSRecord) mdm.getValue()).getResultData().getBytes(StandardCharsets.UTF_8));
                return writeTempFile(".xml", fileData);
            } else if (mdm.getValue() instanceof MedicationPlanRecord) {
                StringBuilder buf = new StringBuilder();
                // With more than one page, the page strings are wrapped in one root element so the
                // file has a single root. A single page is written unwrapped. Example: pages a and
                // b give "<LifeMPPages>" + a + b + "</LifeMPPages>".
                if (CollectionUtils.size(((MedicationPlanRecord) mdm.getValue()).getUkf()) > 1) {
                    buf.append("<LifeMPPages>");
                }
                for (String str : ((MedicationPlanRecord) mdm.getValue()).getUkf()) {
                    buf.append(str);
                }
                if (CollectionUtils.size(((MedicationPlanRecord) mdm.getValue()).getUkf()) > 1) {
                    buf.append("</LifeMPPages>");
                }
                InputStream fileData = new ByteArrayInputStream(buf.toString().getBytes(StandardCharsets.UTF_8));
                return writeTempFile(".xml", fileData);
            } else if (mdm.getValue() instanceof ElectronicMedicationPlanRecord) {
                // Same page joining and wrapping as for the paper medication plan above.
                StringBuilder buf = new StringBuilder();
                if (CollectionUtils.size(((ElectronicMedicationPlanRecord) mdm.getValue()).getUkf()) > 1) {
                    buf.append("<LifeMPPages>");
                }
                for (String str : ((ElectronicMedicationPlanRecord) mdm.getValue()).getUkf()) {
                    buf.append(str);
                }
                if (CollectionUtils.size(((ElectronicMedicationPlanRecord) mdm.getValue()).getUkf()) > 1) {
                    buf.append("</LifeMPPages>");
                }
                InputStream fileData = new ByteArrayInputStream(buf.toString().getBytes(StandardCharsets.UTF_8));
                return writeTempFile(".xml", fileData);
            } else if (mdm.getValue() instanceof ERezeptRecord) {
                // The PDF is fetched only when a PDF size is recorded and none is cached yet. It
                // is then stored on the record, so later calls reuse it instead of fetching again.
                Integer pdfSize = ((ERezeptRecord) mdm.getValue()).getPdfSize();
                if (DpEPrescription.hasPdfSize(pdfSize)
                        && (((ERezeptRecord) mdm.getValue()).getPdf() == null)) {

                    ((ERezeptRecord) mdm.getValue()).setPdf(
                            getMedicalService()
                                    .getPartialMdoContent(
                                            mdm.getId(),
                                            0,
                                            pdfSize, pdfSize));
                }
                if (((ERezeptRecord) mdm.getValue()).getPdf() != null) {
                    // The stored bytes are Base64 text; they are decoded before the binary PDF is
                    // written.
                    String pdfString = new String(((ERezeptRecord) mdm.getValue()).getPdf(), StandardCharsets.UTF_8);
                    InputStream fileData = new ByteArrayInputStream(Base64.getDecoder().decode(pdfString));
                    return writeTempFile(".pdf", fileData);
                }
            } else if (mdm.getValue() instanceof IMdmAttachmentRecord) {
                // Only an attached Document is written; any other attachment value returns null.
                if (((IMdmAttachmentRecord) mdm.getValue()).containsDocument()) {
                    Object documentValue = ((IMdmAttachmentRecord) mdm.getValue()).getDocument().getValue();
                    if (documentValue instanceof Document) {
                        return writeDocumentTempFile(((IMdmAttachmentRecord) mdm.getValue()).getDocument());
                    }
                }
            }
        }
        return null;
    }

    /**
     * @param mdm mdo with document inside
     * @return the written temporary file
     * @throws IOException
     */
    private File writeDocumentTempFile(MDO mdm) throws IOException {
        // Uses the document name to choose the file extension and falls back to a random UUID when
        // the name is empty. The extension includes the dot: "report.pdf" gives ".pdf". Without a
        // dot, the extension comes from the mime type: "application/pdf" has its slash at index
        // 11, substring "/pdf" becomes ".pdf", while "text/" gives none. With no extension,
        // File.createTempFile uses ".tmp".
        Document document = (Document) mdm.getValue();
        String fileName = document.getName();
        if (StringUtils.isEmpty(fileName)) {
            log.warn("Filename of document with mdoId {} is missing!", mdm.getId());
            fileName = UUID.randomUUID().toString();
        }
        int index = fileName.lastIndexOf(".");
        String fileType = null;
        if (index != -1) {
            // extract extension from filename
            fileType = fileName.substring(index);
        } else if (StringUtils.isNotEmpty(document.getMimetype())) {
            // extract extension from mimetype
            index = document.getMimetype().lastIndexOf("/");
            if (index != -1 && document.getMimetype().length() > index + 1) {
                fileType = document.getMimetype().substring(index).replace("/", ".");
            }
        }
        // try-with-resources closes the content stream, including a download stream, once the copy
        // finishes or fails.
        try (InputStream fileData = getDocumentContent(mdm)) {
            return writeTempFile(fileType, fileData);
        }
    }

    /**
     * @param fileType file type of content
     * @param fileData input stream with inputs
     * @return the written temporary file
     * @throws IOException
     */
    private File writeTempFile(String fileType, InputStream fileData) throws IOException {
        // Copies the stream in 64 KB chunks into a new temporary file with the prefix "vitax", and
        // marks the file for deletion when the JVM exits. The input stream is left open; callers
        // close it.
        log.debug("Create temp file with file type {}.", fileType);
        File tmpFile = File.createTempFile("vitax", fileType);
        log.debug("Create temp file {}.", tmpFile.getAbsolutePath());
        FileOutputStream out = new FileOutputStream(tmpFile);
        try {
            byte[] buffer = new byte[64 * 1024];
            int bytesRead;

            while ((bytesRead = fileData.read(buffer)) >= 0) {
                out.write(buffer, 0, bytesRead);
            }

        } finally {
            out.close();
        }
        tmpFile.deleteOnExit();
        return tmpFile;
    }

    public OfficeModel getOffice() {
        return office;
    }

    /**
     * @param dataRecordIds List of exIds to read MDOs by
     * @param from
     * @param until
     * @param onlyFindings
     * @return the read medical data
     */
    public MdmRecordData readMdmRecordData(List<String> dataRecordIds, Calendar from, Calendar until, boolean onlyFindings) {
        // Combines two independent reads. Entries named by ex-id are added as this institution's
        // own MDOs, and the date range is read either as findings only or as all data. With both
        // dates null, only the ex-id part runs. The ex-id read is skipped for a null or empty
        // list, because getMdosByExId rejects those.
        MdmRecordData result = new MdmRecordData();
        Collection<MDO> mdosByExId = null;
        if (dataRecordIds != null && !dataRecordIds.isEmpty()) {
            mdosByExId = getMdosByExId(dataRecordIds);
        }

        if (mdosByExId != null && !mdosByExId.isEmpty()) {
            result.addMyMdos(UUID.fromString(getInstitutionUid()), mdosByExId);
        }
        if (from != null || until != null) {
            if (onlyFindings) {
                result.addMdms(readEsFindingMdos(from, until));
            } else {
                MdmRecordFilter filter = new MdmRecordFilter(from, until);
                result.addMdms(readAllData(filter));
            }
        }
        return result;
    }

    /**
     * Same as readMdmRecordData with onlyFindings set, so the range read covers only the
     * finding-related types.
     */
    public MdmRecordData readEsFindingsMdmRecordData(List<String> dataRecordIds, Calendar from, Calendar until) {
        return readMdmRecordData(dataRecordIds, from, until, true);
    }

    /**
     * Passes no types, so a null filter becomes an unbounded one and types already in the filter
     * stay. A filter without types reads every type.
     */
    public Collection<MDO> readAllData(MdmRecordFilter filter) {
        return readMdmsByFilter(createMdmRecordFilter(filter));
    }

    /**
     * Chains eight builders onto one filter. Each adds to the same type set, so a single query
     * covers their union. "core.freetext", which appears in both the anamnesis and the treatment
     * list, is kept once.
     */
    private Collection<MDO> readEsFindingMdos(Calendar from, Calendar until) {
        MdmRecordFilter filter = null;
        if (from != null || until != null) {
            filter = new MdmRecordFilter(from, until);
        }
        filter = getAnamnesisFilter(filter);
        filter = getDiagnosesFilter(filter);
        filter = getDocumentFilter(filter);
        filter = getAllergyFilter(filter);
        filter = getCaveFilter(filter);
        filter = getFindingsFilter(filter);
        filter = getLaboratoryResultFilter(filter);
        filter = getTreatmentFilter(filter);
        return readMdmsByFilter(filter);
    }

    /**
     * With importAllMedicalData set in the client config, every type in the range is imported as
     * foreign data and the categories are ignored. Otherwise each category gets a new filter on
     * every pass, because each reader adds its types to the filter it is given. Categories without
     * a case here add nothing.
     */
    public MdmRecordData importMdmRecordData(Calendar from, Calendar until, Set<CategoryType> categories, boolean ignoreMdoStatus) {
        MdmRecordData result = new MdmRecordData();
        UUID vxInstitutionUid = UUID.fromString(getInstitutionUid());
        if ("true".equalsIgnoreCase(VxClient.getClientConfigOption("Client", "importAllMedicalData"))) {
            log.info("Regarding Client.ini we read all medical data of the current institution and current patient");
            MdmRecordFilter filter = new MdmRecordFilter(from, until);
            result.addForeignMdms(vxInstitutionUid, readAllData(filter), ignoreMdoStatus);
            return result;
        }
        for (CategoryType category : categories) {
            MdmRecordFilter filter = new MdmRecordFilter(from, until);
            switch (category) {
                case ANAMNESIS:
                    result.addForeignMdms(vxInstitutionUid, getAnamnesis(filter), ignoreMdoStatus);
                    break;
                case DIAGNOSIS:
                    // DIAGNOSIS and PERMANENTDIAGNOSIS query the same types and are split only by
                    // the permanent flag, so selecting both issues two reads.
                    result.addForeignMdms(vxInstitutionUid, getDiagnosis(false, filter), ignoreMdoStatus);
                    break;
                case PERMANENTDIAGNOSIS:
                    result.addForeignMdms(vxInstitutionUid, getDiagnosis(true, filter), ignoreMdoStatus);
                    break;
                case MEDICATION:
                    result.addForeignMdms(vxInstitutionUid, getMedications(false, filter), ignoreMdoStatus);
                    break;
                case PERMANENTMEDICATION:
                    result.addForeignMdms(vxInstitutionUid, getMedications(true, filter), ignoreMdoStatus);
                    break;
                case RISKFACTOR:
                    result.addForeignMdms(vxInstitutionUid, getCave(filter), ignoreMdoStatus);
                    // Uses its own new filter, because getCave has already added the cave types to
                    // the first one and reusing it would also request those.
                    result.addForeignMdms(vxInstitutionUid, getAllergies(new MdmRecordFilter(from, until)), ignoreMdoStatus);
                    break;
                case FINDING:
                    result.addForeignMdms(vxInstitutionUid, getFindings(filter), ignoreMdoStatus);
                    break;
                case LABORATORYDATA:
                    result.addForeignMdms(vxInstitutionUid, getLaboratoryData(filter), ignoreMdoStatus);
                    break;
                case PREVENTION:
                    result.addForeignMdms(vxInstitutionUid, getPrevention(filter), ignoreMdoStatus);
                    break;
                case PROCEDURE:
                    result.addForeignMdms(vxInstitutionUid, getOperations(filter), ignoreMdoStatus);
                    break;
                case THERAPY:
                    result.addForeignMdms(vxInstitutionUid, getTreatments(filter), ignoreMdoStatus);
                    break;
                case VACCINATION:
                    result.addForeignMdms(vxInstitutionUid, getVaccinations(filter), ignoreMdoStatus);
                    break;
                // Only the latest foreign plan, if any survives filterLatestForeignMedicationPlan,
                // is imported; the other plans in the range are not.
                case MEDICATIONPLAN:
                    Collection<MDO> medicationPlanList = getMedicationPlan(filter);
                    if (CollectionUtils.isNotEmpty(medicationPlanList)) {
                        MDO mdo = filterLatestForeignMedicationPlan(medicationPlanList, ignoreMdoStatus);
                        if (mdo != null) {
                            result.addForeignMdms(vxInstitutionUid, Collections.singletonList(mdo), ignoreMdoStatus);
                        }
                    }
                    break;
                case PRESCRIPTION:
                    result.addForeignMdms(vxInstitutionUid, getPrescriptions(filter), ignoreMdoStatus);
                    break;
                default:
                    break;
            }
        }
        return result;
    }

    /**
     * Uploads the given MDOs and returns the persisted MDOs returned by the medical service.
     *
     * @param mdos
     * @param mdoNotificationOptions
     * @return the persisted MDOs
     */
    public List<MDO> createOrUpdateEntries(List<MDO> mdos, MdoNotificationOptions mdoNotificationOptions) throws IOException {
        // A null list is logged and answered with an empty list, without calling the service.
        // After upload, createHierarchy links incapacity forms using the returned entries.
        // Listeners are notified even when the service returns nothing.
        if (mdos == null) {
            log.warn("Could not upload mdos, because null-list of mdos!");
            return new ArrayList<>();
        }
        log.debug("createOrUpdateEntries() for {} mdos:", mdos.size());
        int i = 0;
        if (log.isDebugEnabled()) {
            for (MDO mdo : mdos) {
                i++;
                if (mdo.getValue() instanceof FreeText) {
                    log.debug("\t{}. type: {} - category: {} - exId: {} - date: {}", i, mdo.getType(), ((FreeText) mdo.getValue()).getCategory(), mdo.getExId(), mdo.getDate());
                } else {
                    log.debug("\t{}. type: {} - exId: {} - date: {}", i, mdo.getType(), mdo.getExId(), mdo.getDate());
                }
            }
        }
        // The service result is expected to be in the same order as the input; createHierarchy
        // copies ids back by position.
        List<MDO> results = getMedicalService().createOrUpdateEntries(mdos, true, mdoNotificationOptions);
        log.debug("createOrUpdateEntries() returned {} ids", results.size());
        if (CollectionUtils.isNotEmpty(results)) {
            if (log.isDebugEnabled()) {
                for (i = 0; i < results.size(); i++) {
                    MDO mdo = results.get(i);
                    if (mdo != null) {
                        log.debug("\t{}. exId: {} - id: {}", i + 1, mdo.getExId(), mdo.getId());
                    }
                }
            }
            createHierarchy(results, mdos);
        }
        fireContentChanged();
        return results;
    }

    /**
     * @param mdos
     * @param aisToken
     * @throws IOException
     * @throws GeneralSecurityException
     */
    public void createAdHocMdo(List<MDO> mdos, String aisToken) throws IOException, GeneralSecurityException {
        // For each MDO, ad hoc parameters kept for this institution, patient, ex-id and type are
        // looked up first. If they exist and the server still returns the MDO, it is updated under
        // the existing id and its parameters are kept again. Otherwise a new ad hoc MDO is
        // created. The patient must have a date of birth, since the log line formats it.
        com.jalmenex.life.shared.cdm.Patient cdmPatient = PatientMapper.mapClientPatientData(getPatient());
        for (MDO mdo : mdos) {
            log.debug("Prepare AdHocMdo ({}) for Patient with mobileNumber={} and birthday = {}.", mdo.getType(),
                    TelecomsMapper.telecomDetailByCode(cdmPatient.getPersonalData().getTelecoms(), "PHONE_MOBILE"),
                    cdmPatient.getPersonalData().getDateOfBirth().toString("dd.MM.yyyy"));
            AdHocMdoParam clientAdHocMdoParam = AdHocMdoService.findClientAdHocParamByDataRecordId(getInstitutionUid(), Database.getInstance().getAdHocMdoDao(), getPatient().getAisId(), mdo.getExId(), mdo.getType());
            if (clientAdHocMdoParam != null) {
                // readAdHocMdo returns null on any failure, so a failed read falls through to
                // creating a new ad hoc MDO.
                MDO existingMdo = readAdHocMdo(clientAdHocMdoParam.getAdHocToken(), clientAdHocMdoParam.getAdHocSecret());
                if (existingMdo != null) {
                    mdo.setId(existingMdo.getId());
                    updateAdHocMdo(mdo, clientAdHocMdoParam.getAdHocToken(), clientAdHocMdoParam.getAdHocSecret());
                    AdHocMdoService.keepAdHocMdoParams(getInstitutionUid(), getPatient().getAisId(), mdo, clientAdHocMdoParam.getAdHocToken(), clientAdHocMdoParam.getAdHocSecret());
                    continue;
                }
            }
            storeAdHocMdo(cdmPatient, getPatient().getAisId(), mdo.getType(), mdo.getExId(), mdo.getDate(), mdo, aisToken);
        }
    }

    /**
     * @param cdmPatient
     * @param type
     * @param exId
     * @param date
     * @param mdo
     * @param aisToken
     * @return the created ad hoc MDO
     * @throws GeneralSecurityException
     * @throws IOException
     */
    private MDO storeAdHocMdo(com.jalmenex.life.shared.cdm.Patient cdmPatient, String patientAisId, String type, String exId, DateTime date, MDO mdo, String aisToken) throws GeneralSecurityException, IOException {
        // The value is serialized to JSON with the tolerant factory, while type, ex-id and date
        // travel as separate arguments. The returned token bytes are Base64-encoded before being
        // kept, and the secret is kept as returned.
        String medicalJson = JsonMapper.toJson(JsonMappingFactory.tolerantFactory(), mdo.getValue());
        MDO adHocMdo = getOffice().getMedicalService().createAdHocMdo(cdmPatient, type, exId, date, medicalJson, aisToken);
        log.debug("Created AdHocMdo with exId: {} - id: {}", adHocMdo.getExId(), adHocMdo.getId());
        AdHocMdoService.keepAdHocMdoParams(getInstitutionUid(), patientAisId, adHocMdo, org.bouncycastle.util.encoders.Base64.toBase64String(adHocMdo.getAdHocToken()), adHocMdo.getAdHocSecret());
        return adHocMdo;
    }

    /**
     * reads the adhoc mdo and parse it to an MDO object
     *
     * @param adHocToken  the ad hoc token
     * @param adHocSecret the ad hoc secret
     * @return the MDO object with the read data
     */
    public MDO readAdHocMdo(String adHocToken, String adHocSecret) {
        // Each call opens an anonymous shell and logs in with the ad hoc token and secret. The
        // shell is disposed in finally whether or not the read succeeds. Any failure is logged and
        // turned into null.
        Shell shell = null;
        try {
            shell = getOffice().getPlatformShell().instantiateAnonymousShell();
            shell.getLoginService().adHocLogin(adHocToken, adHocSecret);
            return shell.getMedicalService().getAdHocMdo();
        } catch (Exception exn) {
            log.error(exn.getMessage(), exn);
            return null;
        } finally {
            if (shell != null) {
                shell.dispose();
            }
        }
    }

    /**
     * Like readAdHocMdo, but exceptions propagate to the caller. The update is stamped with the
     * current time, and the shell is disposed in every case.
     */
    public void updateAdHocMdo(MDO adHocMdo, String adHocToken, String adHocSecret) throws IOException {
        Shell shell = getOffice().getPlatformShell().instantiateAnonymousShell();
        try {
            shell.getLoginService().adHocLogin(adHocToken, adHocSecret);
            String medicalJson = JsonMapper.toJson(JsonMappingFactory.tolerantFactory(), adHocMdo.getValue());
            MdoReceipt mdoReceipt = shell.getMedicalService().updateEntry(adHocMdo.getId(), new DateTime(), medicalJson);
            if (mdoReceipt != null) {
                log.info("Update of the AdHocMdos successfully completed. MdoReceipt-Id = {}", mdoReceipt.getId());
            }
        } finally {
            shell.dispose();
        }
    }

    /**
     * Creates hierarchy of results if necessary
     *
     * @param results uploaded mdos with exIds
     * @param mdos    mdos (copy from results) with exIds
     */
    private void createHierarchy(List<MDO> results, List<MDO> mdos) {
        // Nothing is done when either list is empty or their sizes differ. Ids are copied by
        // position, so input k receives the id of result k.
        if (CollectionUtils.isEmpty(results) || CollectionUtils.isEmpty(mdos)) {
            return;
        }
        if (CollectionUtils.size(results) != CollectionUtils.size(mdos)) {
            log.warn("The result of uploaded MDOs differs from the result after upload!");
            return;
        }
        // fill ids
        int i = 0;
        for (MDO mdo : mdos) {
            mdo.setId(results.get(i++).getId());
        }
        Map<String, List<MDO>> forHierarchy = new HashMap<>();
        // Groups the four incapacity form types by ex-id. Example: a form and a certificate
        // sharing ex-id X form one group of two, which is handed to the incapacity service.
        // Entries without an ex-id are left out.
        for (MDO mdo : mdos) {
            if (StringUtils.isNotEmpty(mdo.getExId()) && (StringUtils.equalsIgnoreCase(mdo.getType(), "core.forms.incapacitytowork")
                    || StringUtils.equalsIgnoreCase(mdo.getType(), "core.forms.incapacitytoworkcertificate")
                    || StringUtils.equalsIgnoreCase(mdo.getType(), "core.forms.incapacitytoworklight")
                    || StringUtils.equalsIgnoreCase(mdo.getType(), "core.forms.incapacitytoworkcertificatelight"))) {
                List<MDO> incapacity = forHierarchy.get(mdo.getExId());
                if (incapacity == null) {
                    incapacity = new ArrayList<>();
                }
                incapacity.add(mdo);
                forHierarchy.put(mdo.getExId(), incapacity);
            }
        }
        // only if we have mdos which belongs together
        if (!forHierarchy.isEmpty()) {
            IncapacityToWorkUtilService incapacityService = OfficeModel.getInstance(UUID.fromString(getInstitutionUid())).getIncapacityService();
            for (List<MDO> incapacityEntries : forHierarchy.values()) {
                if (CollectionUtils.isNotEmpty(incapacityEntries)) {
                    try {
                        // A failing group is logged at info level and skipped, so the remaining
                        // groups are still processed.
                        incapacityService.createHierarchy(incapacityEntries);
                    } catch (Exception exn) {
                        log.info(exn.getMessage());
                    }
                }
            }
        }
    }

    /**
     * Clears the patient first, so a failed read leaves it null. Any exception, including a
     * malformed uid string, becomes a ClientRuntimeException for missing patient data.
     */
    private void readPatient() {
        setPatient(null);
        try {
            setPatient(ClientAPI.getPatient(UUID.fromString(getInstitutionUid()), UUID.fromString(getPatientUid())));
        } catch (Exception exn) {
            throw new ClientRuntimeException(ClientErrorType.MISSING_PATIENT_DATA);
        }
    }

    public Patient getPatient() {
        return patient;
    }

    private void setPatient(Patient patient) {
        this.patient = patient;
    }

    /**
     * Returns MDO by exId, if exId is valid for current institution and patient
     *
     * @param exId external id of the MDO
     * @return the first MDO found or null
     */
    public MDO getMdoByExId(String exId) throws ElementNotFoundException {
        // Returns the first MDO in the collection's iteration order, or null when none is found.
        // An empty ex-id raises BadArgumentException.
        log.trace("getMdoByExId({})", exId);
        if (StringUtils.isEmpty(exId)) {
            throw new BadArgumentException("Missing exId to read MDO by getMdoByExId!");
        }
        Collection<MDO> mdosByExIds = getMdosByExId(Collections.singletonList(exId));
        if (CollectionUtils.isNotEmpty(mdosByExIds)) {
            for (MDO mdo : mdosByExIds) {
                return mdo;
            }
        }
        return null;
    }

    /**
     * Returns raw data records without any client based mapped data.
     *
     * @param dataRecordIds
     * @return the MDOs found by the given exIds
     */
    private Collection<MDO> getMdosByExId(List<String> dataRecordIds) {
        // The lookup is scoped to this institution and the current patient and uses the default
        // type map. An empty or null list is rejected with a localized message.
        if (dataRecordIds == null || dataRecordIds.isEmpty()) {
            throw new BadArgumentException(Localizer.format("DataRecordIdsAreEmpty"));
        }
        log.trace("get {} mdos by exIds", dataRecordIds.size());
        return getMedicalService().getEntriesByExId(dataRecordIds, getInstitutionUid(), getPatientUid(), getMdoTypeMap());
    }

    /**
     * Returns MDO by mdoId.
     *
     * @param mdoId
     * @return the MDO with the given id
     */
    public MDO getMdo(String mdoId) throws ElementNotFoundException {
        // Reads a single entry by service id with the default type map; an empty id raises
        // BadArgumentException.
        log.trace("getMdo({})", mdoId);
        if (StringUtils.isEmpty(mdoId)) {
            throw new BadArgumentException("Missing mdoId to read MDO by getMdo!");
        }
        return getMedicalService().getEntry(mdoId, getMdoTypeMap());
    }

    /**
     * Deletes the own MDOs matching the given filter.
     *
     * @param filter
     * @throws Exception
     */
    public void deleteMdoTypeInTimePeriod(MdmRecordFilter filter) throws Exception {
        // When the filter has no creators, this institution is added as the sole creator, so only
        // its own entries are read. The caller's filter is changed in place. Creators that were
        // already set are used as given, and deleteMdos still skips entries created elsewhere.
        if (CollectionUtils.isEmpty(filter.getCreators())) {
            if (filter.getCreators() == null) {
                filter.setCreators(new ArrayList<>());
            }
            filter.getCreators().add(getInstitutionUid());
        }
        Collection<MDO> mdos = readMdmsByFilter(filter);
        if (CollectionUtils.isNotEmpty(mdos)) {
            deleteMdos(mdos);
        }
    }

    /**
     * Deletes by id with no creator check, then removes these ids from the patient's appointments.
     */
    public void deleteMdosByIds(Collection<String> mdoIds) {
        if (mdoIds == null || mdoIds.isEmpty()) {
            throw new BadArgumentException(Localizer.format("MdoIdIsEmpty"));
        }
        log.trace("delete {} mdos by Ids", mdoIds.size());
        getMedicalService().deleteEntries(mdoIds);
        deleteMdoIdsFromAppointments(new ArrayList<>(mdoIds));
    }

    /**
     * Entries created by another institution are skipped with a trace message. The first deletion
     * failure is rethrown, which stops the loop, so later entries stay and no appointment links
     * are removed. After the loop, the whole collection, foreign entries included, is passed to
     * deleteMdoLinkagesFromAppointments.
     */
    public void deleteMdos(Collection<MDO> mdos) throws Exception {
        if (mdos == null || mdos.isEmpty()) {
            throw new BadStateException(Localizer.format("MdosIsEmpty"));
        }

        for (MDO mdo : mdos) {
            try {
                if (StringUtils.equalsIgnoreCase(mdo.getCreator(), getInstitutionUid())) {
                    log.trace("Delete Mdo with id:{} ", mdo.getId());
                    getMedicalService().deleteEntry(mdo.getId());
                } else {
                    log.trace("Cannot delete Mdo with id {} because I am not the creator.", mdo.getId());
                }
            } catch (Exception exn) {
                log.debug("Couldn't delete mdo with id {} because {}", mdo.getId(), exn.getMessage());
                throw exn;
            }
        }
        deleteMdoLinkagesFromAppointments(new ArrayList<>(mdos));
    }

    /**
     * Null and foreign-created entries are ignored, and an entry without an id raises
     * BadStateException. When the server reports the entry missing, the exception is swallowed and
     * the appointment clean-up after it does not run.
     */
    public void deleteMdo(MDO mdo) {
        if (mdo == null) {
            return;
        }
        if (!StringUtils.equalsIgnoreCase(mdo.getCreator(), getInstitutionUid())) {
            log.trace("Cannot delete Mdo with id {} because I am not the creator.", mdo.getId());
            return;
        }
        log.trace("deleteMdo(date:{} - type:{} - id:{} - exId:{})", mdo.getDate(), mdo.getType(), mdo.getId(), mdo.getExId());
        if (StringUtils.isEmpty(mdo.getId())) {
            throw new BadStateException(Localizer.format("MdoNotPersisted"));
        }
        try {
            getMedicalService().deleteEntry(mdo.getId());
            deleteMdoIdsFromAppointments(Collections.singletonList(mdo.getId()));
        } catch (com.jalmenex.life.common.exceptions.ElementNotFoundException e) {
            // Mdo no longer exists on the server, nothing left to delete.
        }
    }

    /**
     * The server-side delete is scoped to this institution and the current patient.
     */
    private void deleteMdosByExIds(List<String> exIds) {
        if (exIds == null || exIds.isEmpty()) {
            throw new BadArgumentException(Localizer.format("MdoIdIsEmpty"));
        }
        log.trace("deleteMdosByExIds({})", (exIds).toArray());
        log.trace("delete {} mdos by exIds", exIds.size());
        getMedicalService().deleteEntriesByExId(exIds, getInstitutionUid(), getPatientUid());
    }

    /**
     * Only Document values are linked from appointments, so only their ids are passed on.
     */
    public void deleteMdoLinkagesFromAppointments(List<MDO> mdos) {
        if (CollectionUtils.isNotEmpty(mdos)) {
            // find MDOs of type document
            List<String> mdoIds = new ArrayList<>();
            for (MDO mdo : mdos) {
                if ((mdo.getValue() instanceof Document)) {
                    mdoIds.add(mdo.getId());
                }
            }
            // only if we have mdos which belongs to documents
            if (CollectionUtils.isNotEmpty(mdoIds)) {
                deleteMdoIdsFromAppointments(mdoIds);
            }
        }
    }

    /**
     * Delete links to documents from appointments
     *
     * @param mdoIds
     */
    private void deleteMdoIdsFromAppointments(List<String> mdoIds) {
        // Requires a patient uid and loads every appointment of that patient. Matching ids are
        // removed from each appointment's list in place, and only changed appointments are saved.
        // A failed save is logged and the loop continues.
        if (StringUtils.isNotEmpty(getPatientUid()) && CollectionUtils.isNotEmpty(mdoIds)) {
            Collection<Appointment> appointments = getOffice().getAppointmentService().findAppointmentsByPatient(getPatientUid());
            for (Appointment appointment : appointments) {
                if (CollectionUtils.isNotEmpty(appointment.getMdoIds())) {
                    boolean updateNeeded = false;
                    for (String mdoId : mdoIds) {
                        if (appointment.getMdoIds().contains(mdoId)) {
                            appointment.getMdoIds().remove(mdoId);
                            updateNeeded = true;
                            log.debug("Delete linkage of mdo {} in appointment {}...", mdoId, appointment.getId());
                        }
                    }
                    if (updateNeeded) {
                        try {
                            getOffice().getAppointmentService().updateAppointment(appointment);
                        } catch (Exception exn) {
                            log.error("Cannot delete linkage of mdo in appointment!", exn);
                        }
                    }
                }
            }
        }
    }

    /**
     * Returns the contact info string built from the creator's participant, or null for an unknown
     * creator or any failure.
     */
    public synchronized String getAuthorDetailed(String creator) {
        String author = null;
        try {
            Participant participant = findParticipant(creator);
            if (participant != null) {
                Contact authorData = ContactMapper.map(getOffice(), participant);
                author = ContactMapper.getContactInfo(authorData);
            }
        } catch (Exception e) {
            //Nothing to do, return null;
        }
        return author;
    }

    /**
     * Like getAuthorDetailed, but returns only the mapped contact name.
     */
    public synchronized String getAuthor(String creator) {
        String author = null;
        try {
            Participant participant = findParticipant(creator);
            if (participant != null) {
                Contact authorData = ContactMapper.map(getOffice(), participant);
                author = authorData.getName();
            }
        } catch (Exception e) {
            //Nothing to do, return null;
        }
        return author;
    }

    /**
     * Serves the participant from the authors cache when present and otherwise asks the office and
     * stores the answer. ElementNotFoundException is logged and gives null, and an empty creator
     * gives null without a lookup.
     */
    private Participant findParticipant(String creator) {
        Participant participant = null;
        if (!StringUtils.isEmpty(creator)) {
            try {
                participant = authors.get(creator);
                if (participant == null) {
                    participant = office.getParticipant(creator);
                    authors.put(creator, participant);
                }
            } catch (ElementNotFoundException e) {
                e.printStackTrace();
                log.error("Couldn't find mdo creator with uid {}", creator);
            }
        }
        return participant;
    }

    /**
     * Repeats the cache lookup of findParticipant. Returns RELIABLE only when the participant's
     * type is D or I; an unknown or empty creator, or any other type, gives UNRELIABLE.
     */
    public synchronized MedicalReliability getMedicalReliable(String creator) {
        if (!StringUtils.isEmpty(creator)) {
            Participant participant = null;
            try {
                participant = authors.get(creator);
                if (participant == null) {
                    participant = office.getParticipant(creator);
                    authors.put(creator, participant);
                }
            } catch (ElementNotFoundException e) {
                e.printStackTrace();
                log.error("Couldn't find creator of mdo with uid {}", creator);
            }
            if (participant != null && (ParticipantType.D.equals(participant.getType()) || ParticipantType.I.equals(participant.getType()))) {
                return MedicalReliability.RELIABLE;
            }
        }
        return MedicalReliability.UNRELIABLE;
    }

    /**
     * Each type getter returns a new array, so callers may change it. The "core.freetext." entries
     * are matched in readMdms against each free-text entry's category.
     */
    public String[] getCaveTypes() {
        return new String[]{"core.freetext.risk_factor", "core.freetext.cave",
                "core.freetext.cave.risk_factor", "core.riskfactor"};
    }

    public String[] getVaccinationTypes() {
        return new String[]{"core.vaccination", "core.performedvaccination", "core.immunization"};
    }

    public String[] getDocumentTypes() {
        return new String[]{"core.document"};
    }

    public String[] getPreventionTypes() {
        return new String[]{"core.abilitycheck", "core.measurement.prevention"};
    }

    public String[] getOperationTypes() {
        return new String[]{"core.freetext.operation", "core.operation",
                "core.freetext.surgery", "core.surgery"};
    }

    public String[] getFindingsTypes() {
        return new String[]{"core.freetext.symptoms", "core.biometrics.weight",
                "core.biometrics.height", "core.freetext.findings", "core.measurement.findings",
                "core.diagnosticreport", "core.radiologyreport", "core.symptom",
                "core.biometrics.hipcircumference", "core.biometrics.waistcircumference",
                "core.behaviour.smokingepisode", "core.biometrics.bodytemperature",
                "core.cardiovitals.bloodpressure", "core.cardiovitals.pulse"
        };
    }

    /**
     * Includes the bare "core.freetext" type, so free text with any category can reach readMdms,
     * where it is kept only on a category match or when MdmRecordList assigns it a type group.
     */
    public String[] getTreatmentTypes() {
        return new String[]{"core.freetext", "core.freetext.treatment",
                "core.treatment", "core.physicaltherapy"};
    }

    public String[] getMedicationTypes() {
        return new String[]{"core.freetext.medication", "core.medication",
                "core.medicationdispense", "core.medicationstatement"};
    }

    public String[] getPrescriptionTypes() {
        return new String[]{"core.prescription"};
    }

    /**
     * Static, unlike the other type getters, so it can be used without an instance.
     */
    public static String[] getERezeptTypes() {
        return new String[]{"core.prescription.ERezept"};
    }

    public String[] getDiagnosesTypes() {
        return new String[]{"core.diagnosis", "core.freetext.diagnosis"};
    }

    public String[] getAnamnesisTypes() {

        return new String[]{"core.anamnesis", "core.freetext",
                "core.freetext.anamnesis", "core.accident",
                "core.numberofchildbirth", "core.numberofchildren",
                "core.numberofpregnancies"
        };
    }

    public String[] getAllergyTypes() {
        return new String[]{"core.allergy", "core.freetext.allergy",
                "core.freetext.cave.allergy"};
    }

    public String[] getLaboratoryResultTypes() {
        return new String[]{"core.freetext.laboratoryResult", "core.laboratoryResult",
                "core.freetext.laboratory", "core.freetext.laboratory_findings",
                "core.antibodyanalysis", "core.laboratoryreport"};
    }

    public String[] getMedicationPlanTypes() {
        return new String[]{"core.bmp.medicationplan", "core.bmp.electronicmedicationplan"};
    }

    public String[] getAMTSTypes() {
        return new String[]{"amk.amts", "core.medication.amts"};
    }

    public String[] getIncapacityToWorkTypes() {
        return new String[]{"core.forms.incapacitytowork"};
    }

    /**
     * Listeners are held by the office, not by this service, so they hear changes from any service
     * of that office. Nothing happens when there is no office.
     */
    public void addEhrListener(MdmRecordListener listener) {
        if (getOffice() != null) {
            getOffice().addMdmRecordListener(listener);
        }
    }

    public void removeEhrListener(MdmRecordListener listener) {
        if (getOffice() != null) {
            getOffice().removeMdmRecordListener(listener);
        }
    }

    /**
     * Called after every createOrUpdateEntries so listeners of the office can refresh.
     */
    public void fireContentChanged() {
        if (getOffice() != null) {
            getOffice().fireMdmRecordContentChanged();
        }
    }

    /**
     * Mark exported MDMs in local storage
     *
     * @param vxInstitutionUid
     * @param exportMdms
     */
    public static void markExportedMdmRecords(UUID vxInstitutionUid, Collection<MDO> exportMdms) {
        // Loads the status row for each MDO, or creates one for this institution and MDO id, then
        // stamps the current time as the last import date and saves it. These rows are what
        // filterLatestForeignMedicationPlan checks to skip plans already handled.
        if (log.isTraceEnabled()) {
            log.trace("markExportedMdmRecords : {} Mdos ", CollectionUtils.isEmpty(exportMdms) ? "0" : exportMdms.size());
        }
        if (!CollectionUtils.isEmpty(exportMdms)) {
            MdoStatusDao mdoStatusDao = Database.getInstance().getMdoStatusDao();
            for (MDO m : exportMdms) {
                MdoStatus mdoStatus = mdoStatusDao.get(vxInstitutionUid, UUID.fromString(m.getId()));
                if (mdoStatus == null) {
                    mdoStatus = new MdoStatus();
                    mdoStatus.setInstitution(vxInstitutionUid);
                    mdoStatus.setMdo(UUID.fromString(m.getId()));
                }
                mdoStatus.setLastImportDate(new Date());
                mdoStatusDao.update(mdoStatus);
            }
        }
    }

    /**
     * A DocumentRecord has its mime type determined from the written file and then checked before
     * the file is opened. A null file is only logged. Any exception is shown to the user as an
     * error dialog whose text comes from this class's resource map.
     */
    public void createAndOpenTempFile(Component parent, MDO document) {
        try {
            File file = createTempFile(document);
            if (file != null) {
                if (document.getValue() instanceof DocumentRecord) {
                    ((DocumentRecord) document.getValue()).determineMimeType(file);
                    ((DocumentRecord) document.getValue()).checkValidMimeType();
                }
                FileTools.open(file);
            } else {
                log.error("Couldn't open file with mdoId {} and exId {} and type {}!", document.getId(), document.getExId(), document.getType());
            }
        } catch (Exception exn) {
            OptionPane.error(
                    parent,
                    Application.getInstance().getContext().getResourceMap(MdmRecordService.class).getString("UnableShowDocument.Text"),
                    exn);
        }
    }

    /**
     * Keys are lowercased, so viewers registered under names that differ only in case end up under
     * one key, and whichever is iterated last wins.
     */
    public Map<String, List<AppDetails>> readAllPreferredViewer() {
        Map<String, List<AppDetails>> result = new HashMap<>();
        Map<String, List<AppDetails>> allPreferredViewers = office.getPreferredViewerService().getAllPreferredViewers();
        for (String key : allPreferredViewers.keySet()) {
            result.put(StringUtils.lowerCase(key), allPreferredViewers.get(key));
        }
        return result;
    }
}
