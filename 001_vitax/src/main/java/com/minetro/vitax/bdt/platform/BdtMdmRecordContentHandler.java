/*
 * Converts parsed BDT field lines into medical record objects for one patient: read() dispatches
 * on the numeric field type of each line and either fills a record directly, stores a value for
 * later lines, logs and skips the field, hands the stream to a specialised sub-handler, or defers
 * to the superclass. Each new record comes from createMdmRecordData with a "core.*" key plus a
 * fresh *Record value. The handler keeps the last record of each kind in a field, so a run of
 * lines with the same type is joined into one text through concat. Values from some lines, such as
 * the operation date and the date of receipt, are kept for later lines.
 */
package com.minetro.vitax.bdt.platform;

import com.jalmenex.life.client.data.MDO;
import com.jalmenex.life.mdm.core.AbilityCheck;
import com.jalmenex.life.mdm.core.Anamnesis;
import com.jalmenex.life.mdm.core.AntibodyAnalysis;
import com.jalmenex.life.mdm.core.Diagnosis;
import com.jalmenex.life.mdm.core.DiagnosticReport;
import com.jalmenex.life.mdm.core.Document;
import com.jalmenex.life.mdm.core.Drug;
import com.jalmenex.life.mdm.core.FreeText;
import com.jalmenex.life.mdm.core.Immunization;
import com.jalmenex.life.mdm.core.LaboratoryReport;
import com.jalmenex.life.mdm.core.LaboratoryResult;
import com.jalmenex.life.mdm.core.Measurement;
import com.jalmenex.life.mdm.core.Medication;
import com.jalmenex.life.mdm.core.Operation;
import com.jalmenex.life.mdm.core.PhysicalTherapy;
import com.jalmenex.life.mdm.core.RadiologyReport;
import com.jalmenex.life.mdm.core.RiskFactor;
import com.jalmenex.life.mdm.core.Symptom;
import com.jalmenex.life.mdm.core.Treatment;
import com.minetro.vitax.bdt.BdtLine;
import com.minetro.vitax.bdt.BdtStream;
import com.minetro.vitax.bdt.VxBdtConverter;
import com.minetro.vitax.client.data.Institution;
import com.minetro.vitax.client.data.platform.MdmUtils;
import com.minetro.vitax.client.medical.data.AbilityCheckRecord;
import com.minetro.vitax.client.medical.data.AnamnesisRecord;
import com.minetro.vitax.client.medical.data.AntibodyAnalysisRecord;
import com.minetro.vitax.client.medical.data.BloodPressureRecord;
import com.minetro.vitax.client.medical.data.DiagnosisRecord;
import com.minetro.vitax.client.medical.data.DiagnosticReportRecord;
import com.minetro.vitax.client.medical.data.DocumentRecord;
import com.minetro.vitax.client.medical.data.FreeTextRecord;
import com.minetro.vitax.client.medical.data.ImmunizationRecord;
import com.minetro.vitax.client.medical.data.LaboratoryReportRecord;
import com.minetro.vitax.client.medical.data.LaboratoryResultRecord;
import com.minetro.vitax.client.medical.data.MeasurementRecord;
import com.minetro.vitax.client.medical.data.MedicationRecord;
import com.minetro.vitax.client.medical.data.NumberOfChildbirthRecord;
import com.minetro.vitax.client.medical.data.NumberOfChildrenRecord;
import com.minetro.vitax.client.medical.data.NumberOfPregnanciesRecord;
import com.minetro.vitax.client.medical.data.OperationRecord;
import com.minetro.vitax.client.medical.data.PhysicalTherapyRecord;
import com.minetro.vitax.client.medical.data.RadiologyReportRecord;
import com.minetro.vitax.client.medical.data.RiskFactorRecord;
import com.minetro.vitax.client.medical.data.SymptomRecord;
import com.minetro.vitax.client.medical.data.TreatmentRecord;
import com.minetro.vitax.client.ws.api.data.ClientErrorType;
import com.minetro.vitax.client.ws.api.data.ClientRuntimeException;
import com.minetro.vitax.medical.PrescriptionType;
import com.minetro.vitax.medical.Unit;
import com.minetro.vitax.medical.api.MedicalContentType;

import java.io.File;
import java.io.IOException;
import java.text.ParseException;
import java.util.Date;

import org.joda.time.LocalDate;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * One instance is stateful across calls to read: its record fields and date fields carry over from
 * line to line, so lines must be fed in file order.
 */
public class BdtMdmRecordContentHandler extends BdtMdmRecordHandler {
	private static final Logger log = LoggerFactory.getLogger(BdtMdmRecordContentHandler.class);

	/**
	 * Each record field holds the last record created for its field type; a following line of the
	 * same type appends to it instead of creating a new record.
	 */
	private transient Diagnosis diagnosis = null;
	private transient FreeText freeText = null;
	private transient Medication medication = null;
	private transient AbilityCheck abilityCheck = null;
	private transient LaboratoryResult laboratoryResult = null;
	private transient Document document = null;
	private transient Operation operation = null;
	private transient Immunization performedVaccination;
	private transient AntibodyAnalysis antibodyAnalysis;
	private transient RiskFactor riskFactor;
	private transient DiagnosticReport diagnosticReportRecord;
	private transient DiagnosticReport foreignDiagnosticReportRecord;
	private transient LaboratoryReport laboratoryReportRecord;
	private transient RadiologyReport radiologyReportRecord;
	private transient Treatment treatment;
	private transient Treatment permanentTreatment;
	private transient PhysicalTherapy physicalTherapy;
	private transient Symptom symptomRecord;

	/**
	 * Set by field 5034 and copied into the next operation created by field 5035; it is not reset
	 * afterwards, so a later 5035 without its own 5034 reuses this date, or gets null if none was
	 * read.
	 */
	private LocalDate operationDate = null;
	/**
	 * Set by field 8301 and copied into every laboratory result created by 8410 or 8411 until the
	 * next 8301 line replaces it.
	 */
	private LocalDate dateOfReceipt = null;
	private LocalDate dateOfPerformedVaccination = null;
	/**
	 * Holds the raw content of field 6430; the next line assigns it only from that field.
	 */
	private String indexOnPrescription = "";
	private String formularId = "";
	/**
	 * Dates in BDT content are eight digits with no separators: day, month, then a four-digit
	 * year.
	 */
	private final transient DateTimeFormatter ddMMyyyy = DateTimeFormat.forPattern("ddMMyyyy");

	/**
	 * Passes all arguments to the base handler first, then runs initCategorieNames; read's default
	 * branch looks up field types in getCategoryNames().
	 */
	public BdtMdmRecordContentHandler(VxBdtConverter converter, Institution currentInstitution, String patientUid,
			Date currentDate, Logger log) {
		super(converter, currentInstitution, patientUid, currentDate, log);
		initCategorieNames();
	}

	/**
	 * previousType is the type of the line read before this one and is how continuation lines are
	 * recognised. Cases that break return null; delegating cases return whatever the sub-handler's
	 * read(in, type) returns.
	 */
	@Override
	protected BdtLine read(final BdtStream in, final BdtLine line, final int previousType)
			throws ParseException, IOException {
		final String content = line.getContent();
		final int type = line.getType();
		switch (type) {
		// Height and weight each produce one measurement record per line, with no continuation
		// handling.
		case 3622:
			// patient height
			createMeasurement(MedicalContentType.SIZE, content);
			break;

		case 3623:
			// patient weight
			createMeasurement(MedicalContentType.WEIGHT, content);
			break;

		// Field 3624 is dropped without a log message, unlike the referral and work-inability
		// fields below.
		case 3624:
			break;

		case 3649: // Diagnoseschlüssel gesichert (ICD-Klassifikation)
			// Starts a permanent diagnosis dated by this line; a directly following 3650 line
			// supplies its code instead of creating another diagnosis.
			diagnosis = createDiagnosisMDO();
			diagnosis.setPermanent(true);
			diagnosis.setValidFrom(ddMMyyyy.parseDateTime(content));
			break;

		case 3650: // Diagnosis
			// A new diagnosis is created only when this line neither follows its 3649 date line
			// nor continues a previous 3650 line; otherwise the existing diagnosis is reused.
			if (previousType != 3649
					&& previousType != type) {
				diagnosis = createDiagnosisMDO();
				diagnosis.setPermanent(true);
			}

			// A repeated 3650 line extends the code's description text; the first 3650 line after
			// 3649, or a fresh diagnosis, gets a new coded entry holding the content.
			if (diagnosis.getDiagnosisCode() != null && previousType == type) {
				diagnosis.getDiagnosisCode().setDescription(
						concat(diagnosis.getDiagnosisCode().getDescription(), content));
			} else {
				diagnosis.setDiagnosisCode(MdmUtils.createCodedEntry(null, content, null));
			}
			// The sub-handler receives the same stream and the diagnosis, so it can fill further
			// fields of this diagnosis from the lines that follow.
			return new MdmDiagnosisHandler(getConverter(), getCurrentInstitution(),
					getPatient().getVxPatientUid().toString(), getCurrentDate(), log,
					diagnosis).read(in, type);
			// nobreak

		case 3651: // Medication
			// Field 3651 opens a permanent medication and gives it its start date; the following
			// 3652 line names the drug.
			medication = createMedicationMDO();
			medication.setPermanent(true);
			// use field Behandlungszeitraum für das erfassungsdatum der
			// medikation
			medication.setValidFrom(LocalDate.parse(content, ddMMyyyy));
			break;
		case 3652: // Medication
			// Same pattern as the diagnosis: reuse the medication when following 3651 or a
			// previous 3652 line, otherwise start a new permanent one.
			if (previousType != 3651
					&& previousType != type) {
				medication = createMedicationMDO();
				medication.setPermanent(true);
			}
			// An existing drug is kept so a repeated 3652 line can extend its code description;
			// setDrug is called in both cases so a newly created drug is attached.
			Drug drug = medication.getDrug();
			if (drug == null) {
				drug = new Drug();
			}
			if (drug.getCode() != null && previousType == type) {
				drug.getCode().setDescription(concat(drug.getCode().getDescription(), content));
			} else {
				drug.setCode(MdmUtils.createCodedEntry(null, content, null));
			}
			medication.setDrug(drug);

			return new MdmMedicationHandler(getConverter(), getCurrentInstitution(),
					getPatient().getVxPatientUid().toString(), getCurrentDate(), log,
					medication).read(in, type);

			// risk factor
		case 3654: // riskFactor (XML) gesichert
			// A new risk factor is started when the previous line had another type or no coded
			// risk factor exists yet; e.g. three 3654 lines in a row give one risk factor whose
			// description is the three texts joined.
			if (previousType != type || riskFactor == null
					|| riskFactor.getCode() == null) {
				riskFactor = createRiskFactorMDO();
				riskFactor.setCode(MdmUtils.createCodedEntry(null, content, null));
			} else {
				riskFactor.getCode().setDescription(
						concat(riskFactor.getCode().getDescription(), content));
			}

			break;
		case 3660: // OPS key
			// The OPS text of field 3660 goes into the middle argument of createCodedEntry, unlike
			// field 5035 below.
			operation = createOperationMDO();
			operation.setCode(MdmUtils.createCodedEntry(null, content, null));

			return new MdmOperationHandler(getConverter(), getCurrentInstitution(),
					getPatient().getVxPatientUid().toString(), getCurrentDate(), log,
					operation).read(in, type);
			// nobreak

		case 3664: // numberofchildbirth
				// create obstetric oject

			MDO mdmChildBirth = createMdmRecordData(new MDO(),
					"core.numberofchildbirth", getVxPatientUid(), null);
			// Childbirth, children and pregnancy counts keep the raw line content as their
			// description; each line makes a separate record.
			NumberOfChildbirthRecord numberOfChildBirth = new NumberOfChildbirthRecord();
			numberOfChildBirth.setDescription(content);

			mdmChildBirth.setValue(numberOfChildBirth);
			break;

		case 3666: // numberOfChildren
			// create childern object
			MDO mdmChildren = createMdmRecordData(new MDO(), "core.numberofchildren",
					getVxPatientUid(), null);
			NumberOfChildrenRecord children = new NumberOfChildrenRecord();
			children.setDescription(content);
			mdmChildren.setValue(children);
			break;

		case 3668: // numberOfPregnancies
			// create number of pregnancies objects
			MDO mdmNumberOfPregnancies = createMdmRecordData(new MDO(),
					"core.numberofpregnancies", getVxPatientUid(), null);
			NumberOfPregnanciesRecord pregnancies = new NumberOfPregnanciesRecord();
			pregnancies.setDescription(content);
			mdmNumberOfPregnancies.setValue(pregnancies);
			break;

		case 3670:// additional permanent treatment
			// Permanent treatments are built as TreatmentRecord(true), while field 6260 builds
			// TreatmentRecord(false); both are stored under "core.treatment".
			if (previousType != type || permanentTreatment == null) {
				// create new treatment mdo object
				MDO mdmPermanentTreatment = createMdmRecordData(new MDO(),
						"core.treatment", getVxPatientUid(), null);
				permanentTreatment = new TreatmentRecord(true);
				permanentTreatment.setDescription(content);

				mdmPermanentTreatment.setValue(permanentTreatment);

			} else {
				permanentTreatment.setDescription(concat(
						permanentTreatment.getDescription(), content));
			}
			break;

		case 3740:// Beurteilung der Arbeitsfähigkeit gesichert
			// Like the risk factor: consecutive 3740 lines form one ability check code, any other
			// predecessor starts a new ability check.
			if (previousType != type || abilityCheck == null
					|| abilityCheck.getCode() == null) {
				abilityCheck = createAbilityCheckMDO();
				abilityCheck.setCode(MdmUtils.createCodedEntry(null, content, null));
			} else {
				abilityCheck.getCode().setDescription(
						concat(abilityCheck.getCode().getDescription(), content));
			}
			break;

		case 3741:// Beurteilung der Arbeitsfähigkeit
			// The && binds tighter than ||, so a new ability check is made when the line follows
			// neither 3740 nor 3741, or when none exists yet; after 3740 the result is added to
			// that check.
			if (previousType != 3740
					&& previousType != type || abilityCheck == null) {
				abilityCheck = createAbilityCheckMDO();
			}

			// The first 3741 line sets the result and each directly following 3741 line appends to
			// it.
			if (previousType != type) {
				abilityCheck.setResult(content);
			} else {
				abilityCheck.setResult(concat(abilityCheck.getResult(), content));
			}

			break;
		case 3770: // Immunizations / Vaccinated agent
			// This local immunization is the one given to the sub-handler; the field of the same
			// name is left untouched.
			Immunization performedVaccination = createImmunization();
			performedVaccination.setDescription(content);

			return new MdmPerformedVaccinationHandler(getConverter(),
					getCurrentInstitution(), getPatient().getVxPatientUid().toString(),
					getCurrentDate(), log, performedVaccination).read(in, type);
			// nobreak
		case 3775: // Antibody analysis
			// The antibody analysis is created with its code from this line, then the sub-handler
			// reads the lines that follow into it.
			antibodyAnalysis = createAntibodyAnalysisMDO();
			antibodyAnalysis.setCode(MdmUtils.createCodedEntry(null, content, null));

			return new MdmAntibodyAnalysisHandler(getConverter(), getCurrentInstitution(),
					getPatient().getVxPatientUid().toString(), getCurrentDate(), log,
					antibodyAnalysis).read(in, type);
			// nobreak
		case 3786:// date of Vaccination
			// Parses the vaccination date into its field using the ddMMyyyy pattern.
			dateOfPerformedVaccination = LocalDate.parse(content, ddMMyyyy);
			break;

		case 3790:// form Id
			// Stores the raw content of field 3790 in formularId.
			formularId = content;
			break;

		// Referral fields are logged at warn level and otherwise dropped.
		case 4202:
		case 4207:
		case 4209:
		case 4220:
		case 4239:
			log.warn("Ignore Bdt line number {} (Referral not supported)", type);
			break;

		case 5034:// Date of Operation
			operationDate = LocalDate.parse(content, ddMMyyyy);
			break;

		case 5035: // OPS
			operation = createOperationMDO();
			// Takes the date stored by an earlier 5034 line, and the content is set as the first
			// createCodedEntry argument with "OPS" as the third.
			operation.setOperationDate(operationDate);
			operation.setCode(MdmUtils.createCodedEntry(content, null, "OPS"));

			return new MdmOperationHandler(getConverter(), getCurrentInstitution(),
					getPatient().getVxPatientUid().toString(), getCurrentDate(), log,
					operation).read(in, type);
			// nobreak

		case 6000: // Diagnosis
			// Field 6000 repeats only join when a diagnosis with a code already exists; any other
			// predecessor, including 3649, starts a non-permanent diagnosis.
			if (diagnosis != null && diagnosis.getDiagnosisCode() != null
					&& previousType == type) {
				diagnosis.getDiagnosisCode().setDescription(
						concat(diagnosis.getDiagnosisCode().getDescription(), content));
			} else {
				diagnosis = createDiagnosisMDO();
				diagnosis.setDiagnosisCode(MdmUtils.createCodedEntry(null, content, null));
			}
			return new MdmDiagnosisHandler(getConverter(), getCurrentInstitution(),
					getPatient().getVxPatientUid().toString(), getCurrentDate(), log,
					diagnosis).read(in, type);
			// nobreak

		case 6205: // Diagnosis
			// Field 6205 records a diagnosis code without handing the stream to a sub-handler, so
			// the next line goes back through this switch.
			diagnosis = createDiagnosisMDO();
			diagnosis.setDiagnosisCode(MdmUtils.createCodedEntry(null, content, null));
			break;

		case 6210: // Medication
			// Fields 6210, 6211 and 6215 each always start a new medication; they differ only in
			// the comment set from PrescriptionType, none for 6210.
			medication = createMedicationMDO();

			Drug drug1 = new Drug();
			drug1.setCode(MdmUtils.createCodedEntry(null, content, null));
			medication.setDrug(drug1);
			return new MdmMedicationHandler(getConverter(), getCurrentInstitution(),
					getPatient().getVxPatientUid().toString(), getCurrentDate(), log,
					medication).read(in, type);
			// nobreak

		case 6211: // Medication
			medication = createMedicationMDO();
			Drug drug2 = new Drug();
			drug2.setCode(MdmUtils.createCodedEntry(null, content, null));
			medication.setDrug(drug2);
			medication.setComment(PrescriptionType.OUTSIDE_PRESCRIPTION.toString());
			return new MdmMedicationHandler(getConverter(), getCurrentInstitution(),
					getPatient().getVxPatientUid().toString(), getCurrentDate(), log,
					medication).read(in, type);
			// nobreak

		case 6215: // Medication
			medication = createMedicationMDO();
			Drug drug3 = new Drug();
			drug3.setCode(MdmUtils.createCodedEntry(null, content, null));
			medication.setDrug(drug3);
			medication.setComment(PrescriptionType.DOC_SAMPLES.toString());
			return new MdmMedicationHandler(getConverter(), getCurrentInstitution(),
					getPatient().getVxPatientUid().toString(), getCurrentDate(), log,
					medication).read(in, type);
			// nobreak
		case 6220: {// Diagnostic Report

			// Consecutive 6220 lines form one diagnostic report; DiagnosticReportRecord(false)
			// separates these from the foreign reports of field 6221.
			if (previousType == type && diagnosticReportRecord != null) {
				diagnosticReportRecord.setDescription(concat(
						diagnosticReportRecord.getDescription(), content));

			} else {
				MDO mdmFindings = createMdmRecordData(new MDO(),
						"core.diagnosticreport", getVxPatientUid(), null);
				// create new diagnosticReport mdo object
				diagnosticReportRecord = new DiagnosticReportRecord(false);
				diagnosticReportRecord.setDescription(content);
				mdmFindings.setValue(diagnosticReportRecord);
			}
		}
			break;
		case 6221: {// ForeignDiagnosticReport Report
			// Same joining rule for foreign reports, built with DiagnosticReportRecord(true) under
			// the same "core.diagnosticreport" key.
			if (previousType == type && foreignDiagnosticReportRecord != null) {
				foreignDiagnosticReportRecord.setDescription(concat(
						foreignDiagnosticReportRecord.getDescription(), content));
			} else {
				MDO mdmForeignFindings = createMdmRecordData(new MDO(),
						"core.diagnosticreport", getVxPatientUid(), null);
				// create new diagnosticReport mdo object
				foreignDiagnosticReportRecord = new DiagnosticReportRecord(true);
				foreignDiagnosticReportRecord.setDescription(content);
				mdmForeignFindings.setValue(foreignDiagnosticReportRecord);
			}
		}
			break;
		case 6222: // LabReport
		{
			// Consecutive 6222 lines are joined into one laboratory report.
			if (previousType == type && laboratoryReportRecord != null) {
				laboratoryReportRecord.setDescription(concat(
						laboratoryReportRecord.getDescription(), content));
			} else {
				MDO mdmLaboratoryFindings = createMdmRecordData(new MDO(),
						"core.laboratoryreport", getVxPatientUid(), null);
				// create new laboratoryReport mdo object
				laboratoryReportRecord = new LaboratoryReportRecord();
				laboratoryReportRecord.setDescription(content);
				mdmLaboratoryFindings.setValue(laboratoryReportRecord);

			}
		}
			break;
		case 6225: // radiologyReport
		{
			// Consecutive 6225 lines are joined into one radiology report.
			if (previousType == type && radiologyReportRecord != null) {
				radiologyReportRecord.setDescription(concat(
						radiologyReportRecord.getDescription(), content));
			} else {
				MDO mdmXrayFindings = createMdmRecordData(new MDO(),
						"core.radiologyreport", getVxPatientUid(), null);
				// create new radiologyReport mdo object
				radiologyReportRecord = new RadiologyReportRecord();
				radiologyReportRecord.setDescription(content);
				mdmXrayFindings.setValue(radiologyReportRecord);

			}
		}
			break;
		case 6230: // blood pressure systolic and diastolic
			// The whole line, systolic and diastolic together, is stored as the description; the
			// text is not split into two values here.
			MDO mdmBloodPressure = createMdmRecordData(new MDO(),
					"core.cardiovitals.bloodpressure", getVxPatientUid(), null);
			// create blood pressure object
			BloodPressureRecord bloodPressure = new BloodPressureRecord();
			bloodPressure.setDescription(content);

			mdmBloodPressure.setValue(bloodPressure);
			break;
		case 6240:// symptom
			// A symptom is started when the previous line had another type or none exists, and
			// extended otherwise.
			if (previousType != type || symptomRecord == null) {
				MDO mdmSymptoms = createMdmRecordData(new MDO(), "core.symptom",
						getVxPatientUid(), null);
				// create symptom object
				symptomRecord = new SymptomRecord();
				symptomRecord.setDescription(content);
				mdmSymptoms.setValue(symptomRecord);
			} else {
				// append text
				symptomRecord.setDescription(concat(symptomRecord.getDescription(),
						content));
			}

			break;

			// additional treatment
		case 6260:
			// Same rule as symptoms, for non-permanent treatments.
			if (previousType != type || treatment == null) {
				// create treatment obect
				MDO mdmTreatment = createMdmRecordData(new MDO(), "core.treatment",
						getVxPatientUid(), null);
				treatment = new TreatmentRecord(false);
				treatment.setDescription(content);

				mdmTreatment.setValue(treatment);
			} else {
				// append text
				treatment.setDescription(concat(treatment.getDescription(), content));
			}
			break;
		case 6265: // Physical Therapy
			// Same rule as symptoms, for physical therapy.
			if (previousType != type || physicalTherapy == null) {
				// create physical therapy object
				MDO mdmPhysicalTherapy = createMdmRecordData(new MDO(),
						"core.physicaltherapy", getVxPatientUid(), null);

				physicalTherapy = new PhysicalTherapyRecord();
				physicalTherapy.setDescription(content);

				mdmPhysicalTherapy.setValue(physicalTherapy);
			} else {
				physicalTherapy.setDescription(concat(physicalTherapy.getDescription(),
						content));
			}
			break;
		// Work inability and hospital referral fields are logged at warn level and otherwise
		// dropped.
		case 6285:// Beurteilung der Arbeitsunfähigkeit (Bis-Datum)
			log.warn("Ignore Bdt line number {} (work inability date not supported)", type);
			break;

		case 6286:// Beurteilung der Arbeitsunfähigkeit
			log.warn("Ignore Bdt line number {} (work inability reason not supported)", type);
			break;

		case 6290:
			log.warn("Ignore Bdt line number {} (referral to hospital not supported)", type);
			break;

		case 6291:
			log.warn("Ignore Bdt line number {} (reason for referral to hospital not supported)", type);
			break;

		case 6323: // Document
			// Text lines only attach to a document directly after its 6324 attachment line or
			// another line of the same type; without a loaded document they are dropped.
			if (previousType == type || previousType == 6324) {
				if (document != null) {
					document.setDescription(concat(document.getDescription(), content));
				}
			}
			break;

		case 6324: // Document
			// Loads the named file as a new document; this replaces the document field, so later
			// 6323, 6325 and 6329 lines describe this file.
			loadAttachment(content);
			break;

		case 6325: // Document
		case 6329: // Document
			// Same rule as 6323 for the other document text fields.
			if (previousType == type || previousType == 6324) {
				if (document != null) {
					document.setDescription(concat(document.getDescription(), content));
				}
			}
			break;

		case 6400:
			log.warn("Ignore Bdt line number {} (prescription not supported)", type);
			break;

		// Stores the raw content of field 6430 in indexOnPrescription.
		case 6430:// Indexfelder `für Quantitäten, Preis, Gebühren und
					// Beschreibungstexte`
			indexOnPrescription = content;
			break;

		// Must come before the 8410 or 8411 lines it should apply to, since those read the field
		// at creation time.
		case 8301:
			// date of receipt
			dateOfReceipt = LocalDate.parse(content, ddMMyyyy);
			break;
		case 8410:
			// Field 8410 always starts a new laboratory result, identified by the test ident in
			// this line.
			laboratoryResult = createLabortoryResultMDO();
			laboratoryResult.setDateOfReceipt(dateOfReceipt);
			laboratoryResult.setTestIdent(content);
			return new MdmLaboratoryResultHandler(getConverter(), getCurrentInstitution(),
					getPatient().getVxPatientUid().toString(), getCurrentDate(), log,
					laboratoryResult).read(in, type);
		// The condition groups as (previous is neither 8411 nor 8410) or no result exists; e.g.
		// 8410 followed by 8411 puts the name on the result just created, and 8411, 8411 joins
		// both names.
		case 8411:
			// test name
			if (previousType != type && previousType != 8410
					|| laboratoryResult == null) {

				laboratoryResult = createLabortoryResultMDO();
				laboratoryResult.setDateOfReceipt(dateOfReceipt);
				laboratoryResult.setTestName(content);

			} // concat
			else {
				laboratoryResult.setTestName(concat(laboratoryResult.getTestName(), content));

			}
			// The sub-handler is started on every 8411 line, including continuation lines, always
			// with the current result.
			return new MdmLaboratoryResultHandler(getConverter(), getCurrentInstitution(),
					getPatient().getVxPatientUid().toString(), getCurrentDate(), log,
					laboratoryResult).read(in, type);
		default:
			// Field 3719 is checked before the free-text ranges and the category map and is always
			// skipped.
			if (type == 3719) {
				// ignored
				break;
			}

			// The range test runs before the category map, so types in 3700 to 3717 and 6330 to
			// 6399 never reach that map.
			if (type >= 6330 && type < 6400 || type >= 3700 && type < 3718) {
				// bdt free text fields: an even type starts a new entry with its type,
				// an odd type appends the text
				if (type % 2 == 0) {
					// An even type, e.g. 6330, starts a new free text and uses the line content as
					// its type; the odd type after it, e.g. 6331, appends text to that same entry.
					freeText = createFreeTextMDO();
					freeText.setType(content);

				} else {
					// append text
					freeText.setText(concat(freeText.getText(), content));
				}
				break;
			}

			// Types found in the category map become free text labelled by the mapped
			// MedicalContentType: type from toString(), category from name().
			boolean categorieExists = getCategoryNames().containsKey(
					new Integer(type));
			if (categorieExists) {
				// Only a change of type starts a new entry; repeated lines of one mapped type join
				// their text into one free text.
				if (previousType != type) {
					freeText = createFreeTextMDO();
					MedicalContentType category = getCategoryNames().get(
							new Integer(type));
					freeText.setType(category.toString());
					freeText.setCategory(category.name());
				}
				freeText.setText(concat(freeText.getText(), content));
				break;
			}

			// Types not handled here go to the base handler with the unchanged line and
			// previousType.
			return super.read(in, line, previousType);
		}

		// Reached by every case that ends with break.
		return null;
	}

	/**
	 * Each create helper builds an MDO under its "core.*" key through createMdmRecordData, stores
	 * a new record as its value, and returns that value cast to the record's interface, so callers
	 * edit the record held by the MDO.
	 */
	private Immunization createImmunization() {
		MDO mdm = createMdmRecordData(new MDO(), "core.immunization", getVxPatientUid(),
				null);
		mdm.setValue(new ImmunizationRecord());
		return (Immunization) mdm.getValue();
	}

	/**
	 * Used by fields 3740 and 3741.
	 */
	private AbilityCheck createAbilityCheckMDO() {
		MDO mdm = createMdmRecordData(new MDO(), "core.abilitycheck", getVxPatientUid(),
				null);
		mdm.setValue(new AbilityCheckRecord());
		return (AbilityCheck) mdm.getValue();
	}

	private AntibodyAnalysis createAntibodyAnalysisMDO() {
		MDO mdm = createMdmRecordData(new MDO(), "core.antibodyanalysis",
				getVxPatientUid(), null);
		mdm.setValue(new AntibodyAnalysisRecord());
		return (AntibodyAnalysis) mdm.getValue();
	}

	/**
	 * Used by fields 3649, 3650, 6000 and 6205.
	 */
	private Diagnosis createDiagnosisMDO() {
		MDO mdm = createMdmRecordData(new MDO(), "core.diagnosis", getVxPatientUid(),
				null);
		mdm.setValue(new DiagnosisRecord());
		return (Diagnosis) mdm.getValue();
	}

	private Medication createMedicationMDO() {
		MDO mdm = createMdmRecordData(new MDO(), "core.medication", getVxPatientUid(),
				null);
		mdm.setValue(new MedicationRecord());
		return (Medication) mdm.getValue();
	}

	private Operation createOperationMDO() {
		MDO mdm = createMdmRecordData(new MDO(), "core.operation", getVxPatientUid(),
				null);
		mdm.setValue(new OperationRecord());
		return (Operation) mdm.getValue();
	}

	private Document createDocumentMDO() {
		MDO mdm = createMdmRecordData(new MDO(), "core.document", getVxPatientUid(),
				null);
		mdm.setValue(new DocumentRecord());
		return (Document) mdm.getValue();
	}

	private LaboratoryResult createLabortoryResultMDO() {
		MDO mdm = createMdmRecordData(new MDO(), "core.laboratoryresult",
				getVxPatientUid(), null);
		mdm.setValue(new LaboratoryResultRecord());
		return (LaboratoryResult) mdm.getValue();
	}

	private RiskFactor createRiskFactorMDO() {
		MDO mdm = createMdmRecordData(new MDO(), "core.riskfactor", getVxPatientUid(),
				null);
		mdm.setValue(new RiskFactorRecord());
		return (RiskFactor) mdm.getValue();
	}

	/**
	 * Builds an anamnesis under "core.anamnesis" in the same way.
	 */
	private Anamnesis createAnamnesisMDO() {
		MDO mdm = createMdmRecordData(new MDO(), "core.anamnesis", getVxPatientUid(),
				null);
		mdm.setValue(new AnamnesisRecord());
		return (Anamnesis) mdm.getValue();
	}

	/**
	 * Used by the free-text ranges and by category-mapped types in read's default branch.
	 */
	private FreeText createFreeTextMDO() {
		MDO mdm = createMdmRecordData(new MDO(), "core.freetext", getVxPatientUid(),
				null);
		mdm.setValue(new FreeTextRecord());
		return (FreeText) mdm.getValue();
	}

	/**
	 * Looks for the file in each attachment directory in order and takes the first match that is a
	 * regular file inside that directory.
	 */
	private void loadAttachment(final String filename) throws IOException {
		// find file in search path
		File file = null;
		for (File parent : getAttachmentPath()) {
			File f = new File(parent, filename);
			// Both checks are needed: isWithin rejects names that resolve outside the directory,
			// and isFile skips folders and names that do not exist.
			if (isWithin(parent, f) && f.isFile()) {
				file = f;
				break;
			}
		}
		// read file
		if (file != null) {
			// The document is created only when a file is found, so a missing file leaves the
			// document field as it was.
			document = createDocumentMDO();
			document.setName(filename);
			document.setCategory(MedicalContentType.UNKNOWN.getLabel());
			document.setContent(DocumentRecord.readFile(file));
		} else {
			// A missing file ends the read with this runtime exception; no document is created for
			// it.
			throw new ClientRuntimeException(ClientErrorType.INVALID_UPLOAD_DATA,
					"File " + filename
							+ " not found. Could not upload this file to patient's health record!");
		}
	}

	/**
	 * True only when the file lies strictly below parent after normalisation. With parent "/data",
	 * the name "../etc/x" normalises to "/etc/x" and fails; the name "." normalises to "/data"
	 * itself and fails.
	 */
	private static boolean isWithin(final File parent, final File file) {
		// Appending "." and normalising gives the absolute form of the parent directory, resolved
		// the same way as the target.
		java.nio.file.Path base = new File(parent, ".").getAbsoluteFile().toPath().normalize();
		java.nio.file.Path target = file.getAbsoluteFile().toPath().normalize();
		// Path.startsWith compares whole name elements, so "/data2/x" is not counted as inside
		// "/data".
		return !target.equals(base) && target.startsWith(base);
	}

	/**
	 * Builds one measurement record whose value is the raw content with a fixed unit and whose
	 * parameter code is the MedicalContentType name.
	 */
	private void createMeasurement(MedicalContentType category, final String content) {

		// SIZE is stored under the height key with the HEIGHT parameter name and centimetres;
		// WEIGHT uses kilograms.
		if (MedicalContentType.SIZE.equals(category)) {
			final MDO height = createMdmRecordData(new MDO(),
					"core.biometrics.height", getVxPatientUid(), null);
			final Measurement value = new MeasurementRecord();
			// bdt patient height
			value.setValue(MdmUtils.createUnitValue(content, Unit.cm.toString()));
			value.setParameterCode(MdmUtils.createCodedEntry(null,
					MedicalContentType.HEIGHT.name(), null));
			height.setValue(value);

		} else if (MedicalContentType.WEIGHT.equals(category)) {

			// bdt patient weight
			final MDO weight = createMdmRecordData(new MDO(),
					"core.biometrics.weight", getVxPatientUid(), null);
			final Measurement value = new MeasurementRecord();
			value.setValue(MdmUtils.createUnitValue(content, Unit.kg.toString()));
			value.setParameterCode(MdmUtils.createCodedEntry(null,
					MedicalContentType.WEIGHT.name(), null));
			weight.setValue(value);

		} else {
			// Reached for any category other than SIZE and WEIGHT; the line is logged and no
			// record is made.
			log.error("Bdt-Upload: Category {} not supported! Record will be ignored...",
					category.name());
		}
	}
}
