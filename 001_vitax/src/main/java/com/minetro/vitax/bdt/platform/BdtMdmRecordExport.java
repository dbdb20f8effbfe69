/*
 * Exports a patient's medical data objects (MDOs) as BDT text files, creating a target directory
 * for each author and a sub-directory with one .vtx file for each day. exportToDirectory groups
 * the MDOs by the participant who created them and by their normalized date, then calls
 * exportToFile for each day. exportToFile sorts that day's MDOs into three record groups (6200,
 * 0101, 0170) via splitMdos and writes each group through writeTreatment, which hands every MDO to
 * a per-type write method. Document attachments are copied next to the .vtx file, and their names
 * are passed to the inherited ini-file helpers. MDOs that were actually written build up in a list
 * that getExportMdms returns.
 */
package com.minetro.vitax.bdt.platform;

import com.jalmenex.life.client.data.MDO;
import com.jalmenex.life.mdm.core.Allergy;
import com.jalmenex.life.mdm.core.Anamnesis;
import com.jalmenex.life.mdm.core.Diagnosis;
import com.jalmenex.life.mdm.core.DiagnosticReport;
import com.jalmenex.life.mdm.core.Document;
import com.jalmenex.life.mdm.core.Dosage;
import com.jalmenex.life.mdm.core.Drug;
import com.jalmenex.life.mdm.core.FreeText;
import com.jalmenex.life.mdm.core.Immunization;
import com.jalmenex.life.mdm.core.Ingredient;
import com.jalmenex.life.mdm.core.LaboratoryReport;
import com.jalmenex.life.mdm.core.LaboratoryResult;
import com.jalmenex.life.mdm.core.Measurement;
import com.jalmenex.life.mdm.core.Medication;
import com.jalmenex.life.mdm.core.Operation;
import com.jalmenex.life.mdm.core.RadiologyReport;
import com.jalmenex.life.mdm.core.RiskFactor;
import com.jalmenex.life.mdm.core.Symptom;
import com.jalmenex.life.mdm.core.Treatment;
import com.jalmenex.life.mdm.core.cardiovitals.BloodPressure;
import com.jalmenex.life.pki.dto.Participant;
import com.minetro.vitax.bdt.BdtExport;
import com.minetro.vitax.bdt.BdtHandler;
import com.minetro.vitax.bdt.BdtWriter;
import com.minetro.vitax.client.OfficeModel;
import com.minetro.vitax.client.api.MetaInfo;
import com.minetro.vitax.client.data.Institution;
import com.minetro.vitax.client.data.Patient;
import com.minetro.vitax.client.medical.api.MdmRecordData;
import com.minetro.vitax.client.medical.api.MdmRecordService;
import com.minetro.vitax.client.medical.data.AbilityCheckRecord;
import com.minetro.vitax.client.medical.data.AccidentRecord;
import com.minetro.vitax.client.medical.data.AllergyRecord;
import com.minetro.vitax.client.medical.data.AnamnesisRecord;
import com.minetro.vitax.client.medical.data.AntibodyAnalysisRecord;
import com.minetro.vitax.client.medical.data.BloodPressureRecord;
import com.minetro.vitax.client.medical.data.DiagnosisRecord;
import com.minetro.vitax.client.medical.data.DiagnosticReportRecord;
import com.minetro.vitax.client.medical.data.DocumentRecord;
import com.minetro.vitax.client.medical.data.ImmunizationRecord;
import com.minetro.vitax.client.medical.data.LaboratoryReportRecord;
import com.minetro.vitax.client.medical.data.LaboratoryResultRecord;
import com.minetro.vitax.client.medical.data.LegacyHospitalReferralRecord;
import com.minetro.vitax.client.medical.data.LegacyIncapacityCertificateRecord;
import com.minetro.vitax.client.medical.data.LegacyPerformedVaccinationRecord;
import com.minetro.vitax.client.medical.data.LegacyPrescriptionRecord;
import com.minetro.vitax.client.medical.data.LegacyReferralRecord;
import com.minetro.vitax.client.medical.data.MeasurementRecord;
import com.minetro.vitax.client.medical.data.MedicationRecord;
import com.minetro.vitax.client.medical.data.OperationRecord;
import com.minetro.vitax.client.medical.data.RadiologyReportRecord;
import com.minetro.vitax.client.medical.data.RiskFactorRecord;
import com.minetro.vitax.client.medical.data.SymptomRecord;
import com.minetro.vitax.client.medical.data.TreatmentRecord;
import com.minetro.vitax.client.ws.api.data.ClientErrorType;
import com.minetro.vitax.client.ws.api.data.ClientException;
import com.minetro.vitax.client.ws.api.data.Session;
import com.minetro.vitax.exceptions.ElementNotFoundException;
import com.minetro.vitax.io.IniFile;
import com.minetro.vitax.medical.api.MedicalContentType;
import com.minetro.vitax.util.CalendarTools;
import com.minetro.vitax.util.StringTools;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.math.BigDecimal;
import java.nio.charset.Charset;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.joda.time.DateTime;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class BdtMdmRecordExport extends BdtExport {
    private static final Logger log = LoggerFactory.getLogger(BdtMdmRecordExport.class);

    /**
     * Maps content types to BDT field numbers. writeFreeText2Bdt, writeAllergy2Bdt and
     * writeAccident2Bdt look up their field number here instead of using a literal.
     */
    private static final Map<MedicalContentType, Integer> categories = BdtHandler.getCategories();

    /**
     * Holds only the MDOs of days that were really written. A day whose sub-directory already
     * existed is skipped and never lands here, so callers can tell what was exported.
     */
    private final List<MDO> exportMdms = new ArrayList<>();
    private final MdmRecordService mdmRecordService;

    /**
     * The session goes only to the superclass; this class itself uses the institution and patient
     * uids to build its record service.
     */
    public BdtMdmRecordExport(final Institution institution, final Patient patient, final Session session) {
        super(institution, patient, session);

        // Always assigned here, so getMdmRecordService() returns this instance for the object's
        // whole life. writeDocument2Bdt therefore loads document bytes through the service.
        this.mdmRecordService = new MdmRecordService(institution.getVxInstitutionUid(), patient.getVxPatientUid());
    }

    /**
     * Writes the MDM Records to the VITAX export directory.
     *
     * @param office An OfficeModel object containing Authors/Events information
     * @param mdmRecordData The MdmRecordData containing the MDOs
     * @param vitaxAus The VITAX export directory
     */
    public void exportToDirectory(final OfficeModel office, final MdmRecordData mdmRecordData, final String vitaxAus)
            throws ClientException, IOException {
        // Only IOException triggers the cleanup in the catch block. A ClientException for a
        // missing author propagates without deleting directories that were already created.
        try {
            // first, for every physician, split directory according to document creation date
            // then define VTX file name according to file creation date
            final Map<Participant, Map<Date, java.util.Collection<MDO>>> authorMap = new HashMap<>();
            // Each MetaInfo key maps to a collection of MDOs. A null collection is skipped, and so
            // is the key, without any error.
            for (final MetaInfo metaInfo : mdmRecordData.getMedicalData().keySet()) {
                final java.util.Collection<MDO> mdms = mdmRecordData.getMedicalData().get(metaInfo);
                if (mdms != null) {
                    // sort the different MDOs to their associated authors
                    for (final MDO medical : mdms) {
                        Participant author;
                        try {
                            // Every MDO's creator must resolve to a participant in the office
                            // model. One unknown creator aborts the whole export with
                            // MISSING_INSTITUTION_DATA, and no partial grouping is kept.
                            author = office.getParticipant(medical.getCreator());
                        } catch (final ElementNotFoundException e) {
                            throw new ClientException(ClientErrorType.MISSING_INSTITUTION_DATA);
                        }
                        // further split the data according to their creation date
                        Map<Date, java.util.Collection<MDO>> mdmsByAuthor = authorMap.get(author);
                        if (mdmsByAuthor == null) {
                            mdmsByAuthor = new HashMap<>();
                            authorMap.put(author, mdmsByAuthor);
                        }
                        // The MDO's date is converted with the default locale and normalized
                        // before it becomes a map key. Two MDOs of the same author therefore share
                        // a bucket whenever their normalized Date values are equal, whatever their
                        // original timestamps were.
                        final Calendar c = medical.getDate().toCalendar(Locale.getDefault());
                        CalendarTools.normalize(c);
                        final Date date = c.getTime();
                        java.util.Collection<MDO> mdmsByDay = mdmsByAuthor.get(date);
                        if (mdmsByDay == null) {
                            mdmsByDay = new ArrayList<>();
                            mdmsByAuthor.put(date, mdmsByDay);
                        }
                        mdmsByDay.add(medical);
                    }
                }
            }

            // now sort the data to the vtx files
            for (final Participant author : authorMap.keySet()) {
                // A fresh target directory and a fresh ini file are set up for each author, so
                // each author's days are numbered from 1 again.
                final File targetDirectory = createTargetDirectory(vitaxAus, null);

                // initialize the iniFile
                final IniFile iniFile = initializeExport();
                int anzahlBehandlungsTage = 0;

                final Map<Date, java.util.Collection<MDO>> mdmsByDay = authorMap.get(author);
                for (final Date day : mdmsByDay.keySet()) {
                    // create directories for different days
                    final File subDirectory = new File(targetDirectory, formatSubDirName.format(day));
                    // The day's export runs only when its sub-directory did not exist yet. If the
                    // directory already exists, that day gets no .vtx file, no ini entry and no
                    // counter increment, and its MDOs are not added to exportMdms.
                    if (!subDirectory.exists()) {
                        subDirectory.mkdirs();

                        // create the vtx file for the day
                        final String vtxName = formatVtxName.format(day) + ".vtx";

                        final List<String> attachmentList = new ArrayList<>();
                        final java.util.Collection<MDO> mdms = mdmsByDay.get(day);
                        // The sub-directory serves both as the place for the .vtx file and as the
                        // attachment directory. Document files of this day are written beside the
                        // .vtx file, and their names are collected in attachmentList.
                        exportToFile(office, author, mdms, new File(subDirectory, vtxName), subDirectory,
                                     attachmentList);
                        // insert the vtx file in the ini file
                        writeTreatmentDay(iniFile, ++anzahlBehandlungsTage, subDirectory, vtxName, attachmentList);
                        exportMdms.addAll(mdms);
                    }
                }

                // now fill the rest of the ini file and write it into the target directory
                finishTreatmentDay(iniFile, targetDirectory, anzahlBehandlungsTage);
            }
        } catch (final IOException exn) {
            // Removes the export paths before rethrowing, so a failed write of a .vtx file or an
            // attachment leaves no half-written export behind.
            deletePaths(vitaxAus, isFillPaths(), getVxExportPath(), getVxExportPaths());
            throw exn;
        }
    }

    /**
     * Writes one day's .vtx file in a fixed order: package header, author data, then the groups
     * 6200, 0101 and 0170, then the package ending. A group with no MDOs produces no treatment
     * block.
     */
    private void exportToFile(final OfficeModel office, final Participant author,
                              final java.util.Collection<MDO> mdms, final File file,
                              final File attachmentDirectory, final Collection<String> attachmentList)
            throws IOException {
        final ArrayList<MDO> mdms6200 = new ArrayList<>();
        final ArrayList<MDO> mdms0170 = new ArrayList<>();
        final ArrayList<MDO> mdms0101 = new ArrayList<>();

        // The argument order here is 6200, 0101, 0170, which matches splitMdos' parameter order,
        // not the order the lists are declared in.
        splitMdos(mdms, mdms6200, mdms0101, mdms0170);

        // The stream is closed through the writer by try-with-resources. The text is written in
        // windows-1252, the character set the header declares (9106 = 3).
        final OutputStream out = new FileOutputStream(file);
        try (final OutputStreamWriter outWriter = new OutputStreamWriter(out, Charset.forName("windows-1252"))) {
            final BdtWriter bdtWriter = new BdtWriter(outWriter);
            bdtWriter.writePackageHeader();

            writeAuthorData2Bdt(office, author, bdtWriter);

            writeTreatment("6200", bdtWriter, mdms6200, attachmentDirectory, attachmentList);
            writeTreatment("0101", bdtWriter, mdms0101, attachmentDirectory, attachmentList);
            writeTreatment("0170", bdtWriter, mdms0170, attachmentDirectory, attachmentList);

            bdtWriter.writePackageEnding();
            bdtWriter.close(false);
        }
    }

    private void splitMdos(final java.util.Collection<MDO> mdms, final java.util.Collection<MDO> mdms6200,
                           final java.util.Collection<MDO> mdms0101, final java.util.Collection<MDO> mdms0170) {
        // MDOs with a null value are dropped silently. Values whose type is not listed are only
        // logged, so they appear in none of the three groups and are never written.
        for (final MDO mdm : mdms) {
            if (mdm.getValue() != null) {
                if (mdm.getValue() instanceof FreeText) {
                    final FreeText freeText = (FreeText) mdm.getValue();
                    final String category = freeText.getCategory();
                    // A free text with an empty category is added to no list, so it is not
                    // exported. Any other category, including "UNKNOWN", falls to the 6200 group
                    // unless it names one of the listed content types.
                    if (!StringTools.isEmpty(category)) {
                        // The match ignores case. writeFreeText2Bdt later resolves the category
                        // with MedicalContentType.valueOf, which is case-sensitive, so a
                        // lower-case category reaches the 0170 group but then fails there and is
                        // only logged.
                        if (category.equalsIgnoreCase(MedicalContentType.SURGERY.name()) ||
                            category.equalsIgnoreCase(MedicalContentType.ANAMNESIS.name()) ||
                            category.equalsIgnoreCase(MedicalContentType.NUMBER_OF_CHILDBIRTH.name()) ||
                            category.equalsIgnoreCase(MedicalContentType.NUMBER_OF_CHILDREN.name()) ||
                            category.equalsIgnoreCase(MedicalContentType.NUMBER_OF_PREGNANCIES.name()) ||
                            category.equalsIgnoreCase(MedicalContentType.PERMANENT_TREATMENT.name()) ||
                            category.equalsIgnoreCase(MedicalContentType.RISK_FACTOR.name()) ||
                            category.equalsIgnoreCase(MedicalContentType.ACCIDENT.name()) ||
                            category.equalsIgnoreCase(MedicalContentType.BLOOD_TYPE.name()) ||
                            category.equalsIgnoreCase(MedicalContentType.ALLERGY.name())) {
                            mdms0170.add(mdm);
                        } else {
                            //Write all other freeText to file 6200
                            mdms6200.add(mdm);
                        }
                    }
                } else if (mdm.getValue() instanceof DocumentRecord) {
                    mdms6200.add(mdm);
                } else if (mdm.getValue() instanceof DiagnosisRecord) {
                    // Only a diagnosis flagged as permanent goes to 0170. A null or false flag
                    // sends it to 0101, where writeDiagnosis2Bdt writes the acute-diagnosis
                    // fields.
                    if (((Diagnosis) mdm.getValue()).getPermanent() != null &&
                        ((Diagnosis) mdm.getValue()).getPermanent() == Boolean.TRUE) {
                        mdms0170.add(mdm);
                    } else {
                        mdms0101.add(mdm);
                    }
                } else if (mdm.getValue() instanceof MedicationRecord) {
                    // Permanent medications go to 0170 and the others to 6200. writeMedication2Bdt
                    // uses the same flag to pick between the two field sets.
                    if (((Medication) mdm.getValue()).isPermanent()) {
                        mdms0170.add(mdm);
                    } else {
                        mdms6200.add(mdm);
                    }
                } else if (mdm.getValue() instanceof MeasurementRecord) {
                    mdms0170.add(mdm);
                } else if (mdm.getValue() instanceof AbilityCheckRecord) {
                    mdms6200.add(mdm);
                } else if (mdm.getValue() instanceof OperationRecord) {
                    mdms0101.add(mdm);
                } else if (mdm.getValue() instanceof LaboratoryResultRecord) {
                    mdms6200.add(mdm);
                } else if (mdm.getValue() instanceof LegacyReferralRecord) {
                    mdms6200.add(mdm);
                } else if (mdm.getValue() instanceof LegacyIncapacityCertificateRecord) {
                    mdms6200.add(mdm);
                } else if (mdm.getValue() instanceof LegacyHospitalReferralRecord) {
                    mdms6200.add(mdm);
                } else if (mdm.getValue() instanceof LegacyPrescriptionRecord) {
                    mdms6200.add(mdm);
                } else if (mdm.getValue() instanceof LegacyPerformedVaccinationRecord) {
                    mdms6200.add(mdm);
                } else if (mdm.getValue() instanceof ImmunizationRecord) {
                    mdms6200.add(mdm);
                } else if (mdm.getValue() instanceof AntibodyAnalysisRecord) {
                    mdms6200.add(mdm);
                } else if (mdm.getValue() instanceof AllergyRecord) {
                    mdms0170.add(mdm);
                } else if (mdm.getValue() instanceof AccidentRecord) {
                    mdms0170.add(mdm);
                } else if (mdm.getValue() instanceof DiagnosticReport) {
                    mdms6200.add(mdm);
                } else if (mdm.getValue() instanceof AnamnesisRecord) {
                    mdms6200.add(mdm);
                } else if (mdm.getValue() instanceof LaboratoryReportRecord) {
                    mdms6200.add(mdm);
                } else if (mdm.getValue() instanceof RadiologyReportRecord) {
                    mdms6200.add(mdm);
                } else if (mdm.getValue() instanceof TreatmentRecord) {
                    mdms6200.add(mdm);
                } else if (mdm.getValue() instanceof SymptomRecord) {
                    mdms6200.add(mdm);
                } else if (mdm.getValue() instanceof BloodPressureRecord) {
                    mdms6200.add(mdm);
                } else if (mdm.getValue() instanceof RiskFactorRecord) {
                    mdms0170.add(mdm);
                } else {
                    log.error("Could not write bdt import for {}", mdm.getType());
                }
            }
        }
    }

    /**
     * Emits one treatment block: it opens the treatment for the patient's uid, writes every MDO of
     * the group, then writes the record-type data. An empty group is skipped entirely, so no empty
     * block appears in the file.
     */
    private void writeTreatment(final String recordType, final BdtWriter bdtWriter, final Collection<MDO> mdms,
                                final File attachmentDirectory, final Collection<String> attachmentList)
            throws IOException {
        if (mdms.size() > 0) {
            initNextTreatment(bdtWriter, getPatient().getVxPatientUid().toString());

            for (final MDO mdm : mdms) {
                write(bdtWriter, mdm, attachmentDirectory, attachmentList);
            }

            writeTreatmentData2Bdt(recordType, bdtWriter);
        }
    }

    /**
     * Dispatches on the runtime type of the MDO's value to the matching field writer. A value that
     * matches no branch writes nothing and raises no error.
     */
    private void write(final BdtWriter out, final MDO mdm, final File attachmentDirectory,
                       final Collection<String> attachmentList)
            throws IOException {
        // The extra category in the trace output relies on MDOs typed "core.freetext" carrying a
        // FreeText value, because the cast happens before any instanceof check.
        if ("core.freetext".equalsIgnoreCase(mdm.getType())) {
            log.trace("Write BDT: mdm.getDate() = {}, mdm.getType() = {}, mdm.getValue().getCategory() = {}",
                      mdm.getDate(), mdm.getType(), ((FreeText) mdm.getValue()).getCategory());
        } else {
            log.trace("Write BDT: mdm.getDate() = {}, mdm.getType() = {}", mdm.getDate(), mdm.getType());
        }
        // FreeText is tested first, so a value that is also an instance of a later type is always
        // written as free text.
        if (mdm.getValue() instanceof FreeText) {
            writeFreeText2Bdt(out, mdm);
        } else if (mdm.getValue() instanceof Document) {
            writeDocument2Bdt(out, mdm, attachmentDirectory, attachmentList);
        } else if (mdm.getValue() instanceof DiagnosisRecord) {
            writeDiagnosis2Bdt(out, mdm);
        } else if (mdm.getValue() instanceof MedicationRecord) {
            writeMedication2Bdt(out, mdm);
        } else if (mdm.getValue() instanceof MeasurementRecord) {
            writeMeasurement2Bdt(out, mdm);
        } else if (mdm.getValue() instanceof AbilityCheckRecord) {
            writeAbilityCheck2Bdt(out, mdm);
        } else if (mdm.getValue() instanceof OperationRecord) {
            writeOperation2Bdt(out, mdm);
        } else if (mdm.getValue() instanceof LaboratoryResultRecord) {
            writeLaboratoryResult2Bdt(out, mdm);
        } else if (mdm.getValue() instanceof LegacyReferralRecord) {
            writeReferral2Bdt(out, mdm);
        } else if (mdm.getValue() instanceof LegacyIncapacityCertificateRecord) {
            writeIncapacityCertificate2Bdt(out, mdm);
        } else if (mdm.getValue() instanceof LegacyHospitalReferralRecord) {
            writeHospitalReferral2Bdt(out, mdm);
        } else if (mdm.getValue() instanceof LegacyPrescriptionRecord) {
            writePrescription2Bdt(out, mdm);
        } else if (mdm.getValue() instanceof LegacyPerformedVaccinationRecord) {
            writePerformedVaccination2Bdt(out, mdm);
        } else if (mdm.getValue() instanceof ImmunizationRecord) {
            writeImmunization2Bdt(out, mdm);
        } else if (mdm.getValue() instanceof AntibodyAnalysisRecord) {
            writeAntibodyAnalysis2Bdt(out, mdm);
        } else if (mdm.getValue() instanceof AllergyRecord) {
            writeAllergy2Bdt(out, mdm);
        } else if (mdm.getValue() instanceof AccidentRecord) {
            writeAccident2Bdt(out, mdm);
        } else if (mdm.getValue() instanceof DiagnosticReportRecord) {
            writeFindings2Bdt(out, mdm);
        } else if (mdm.getValue() instanceof AnamnesisRecord) {
            writeAnamnesis2Bdt(out, mdm);
        } else if (mdm.getValue() instanceof LaboratoryReportRecord) {
            writeLaboratoryReport2Bdt(out, mdm);
        } else if (mdm.getValue() instanceof RadiologyReportRecord) {
            writeRadiologyReport2Bdt(out, mdm);
        } else if (mdm.getValue() instanceof TreatmentRecord) {
            writeTreatment2Bdt(out, mdm);
        } else if (mdm.getValue() instanceof SymptomRecord) {
            writeSymptom2Bdt(out, mdm);
        } else if (mdm.getValue() instanceof BloodPressureRecord) {
            writeBloodPressure2Bdt(out, mdm);
        } else if (mdm.getValue() instanceof RiskFactorRecord) {
            writeRiskFactor2Bdt(out, mdm);
        }
    }

    /**
     * Writes the risk factor's code description to field 3654. A risk factor without a code
     * contributes no line.
     */
    private void writeRiskFactor2Bdt(final BdtWriter bdtWriter, final MDO mdm) {
        final RiskFactor riskFactor = (RiskFactor) mdm.getValue();
        if (riskFactor.getCode() != null) {
            bdtWriter.bdtWrite(3654, riskFactor.getCode().getDescription());
        }
    }

    private void writeBloodPressure2Bdt(final BdtWriter bdtWriter, final MDO mdm) {
        final BloodPressure bloodPressure = (BloodPressure) mdm.getValue();
        bdtWriter.bdtWrite(6230, bloodPressure.getDescription());
    }

    private void writeSymptom2Bdt(final BdtWriter bdtWriter, final MDO mdm) {
        final Symptom symptom = (Symptom) mdm.getValue();
        bdtWriter.bdtWrite(6240, symptom.getDescription());
    }

    /**
     * A Boolean flag that is null counts as not permanent. Permanent treatments go to field 3670
     * and all others to 6260.
     */
    private void writeTreatment2Bdt(final BdtWriter bdtWriter, final MDO mdm) {
        final Treatment treatment = (Treatment) mdm.getValue();
        if (treatment.getPermanent() != null && treatment.getPermanent()) {
            bdtWriter.bdtWrite(3670, treatment.getDescription());
        } else {
            bdtWriter.bdtWrite(6260, treatment.getDescription());
        }
    }

    private void writeRadiologyReport2Bdt(final BdtWriter bdtWriter, final MDO mdm) {
        final RadiologyReport xrayReport = (RadiologyReport) mdm.getValue();
        bdtWriter.bdtWrite(6225, xrayReport.getDescription());
    }

    private void writeLaboratoryReport2Bdt(final BdtWriter bdtWriter, final MDO mdm) {
        final LaboratoryReport labReport = (LaboratoryReport) mdm.getValue();
        bdtWriter.bdtWrite(6222, labReport.getDescription());
    }

    private void writeAnamnesis2Bdt(final BdtWriter bdtWriter, final MDO mdm) {
        final Anamnesis anamnesis = (Anamnesis) mdm.getValue();
        bdtWriter.bdtWrite(3662, anamnesis.getDescription());
    }

    /**
     * The external flag chooses between field 6221 for external findings and 6220 for the others.
     */
    private void writeFindings2Bdt(final BdtWriter bdtWriter, final MDO mdm) {
        final DiagnosticReport finding = (DiagnosticReport) mdm.getValue();
        if (finding.getExternal()) {
            bdtWriter.bdtWrite(6221, finding.getDescription());
        } else {
            bdtWriter.bdtWrite(6220, finding.getDescription());
        }
    }

    /**
     * The operation date is converted at the start of its day before formatting, so only the date
     * part reaches field 5034.
     */
    private void writeOperation2Bdt(final BdtWriter bdtWriter, final MDO mdm) {
        final Operation operation = (Operation) mdm.getValue();
        if (operation.getOperationDate() != null) {
            bdtWriter.bdtWrite(5034,
                               bdtDateFormat.format(operation.getOperationDate().toDateTimeAtStartOfDay().toDate()));
        }
        if (operation.getCode() != null) {
            bdtWriter.bdtWrite(5035, operation.getCode().getCode());
            // The code's description serves as text 3761 only when the operation has no
            // description of its own. For example, a code description "X" with an empty operation
            // description writes "X", while a non-empty operation description writes only that
            // description below. Either way, field 3761 appears at most once.
            if (!StringTools.isEmpty(operation.getCode().getDescription()) && StringTools.isEmpty(operation
                                                                                                          .getDescription())) {
                bdtWriter.bdtWrite(3761, operation.getCode().getDescription());
            }
        }
        if (!StringTools.isEmpty(operation.getDescription())) {
            bdtWriter.bdtWrite(3761, operation.getDescription());
        }
        // These four fields are written unconditionally; whether an empty or null value produces a
        // line depends on BdtWriter.bdtWrite.
        bdtWriter.bdtWrite(5041, operation.getSide());
        bdtWriter.bdtWrite(5036, operation.getNumber());
        bdtWriter.bdtWrite(5037, operation.getTransectionSutureTime());
        bdtWriter.bdtWrite(5038, operation.getComplications());
    }

    private void writeFreeText2Bdt(final BdtWriter bdtWriter, final MDO mdm) {
        final FreeText freeText = (FreeText) mdm.getValue();

        final String category = freeText.getCategory();
        // Unknown categories take field numbers from the inherited counter, with the type at n and
        // the text at n+1, and advance it by 2. For example, a counter at 6330 writes 6330 and
        // 6331 and leaves 6332. Once the counter reaches 6400, further unknown free texts are not
        // written.
        if ("UNKNOWN".equalsIgnoreCase(category)) {
            if (getNextFreeTextType() < 6400) {
                bdtWriter.bdtWrite(getNextFreeTextType(), freeText.getType());
                bdtWriter.bdtWrite(getNextFreeTextType() + 1, freeText.getText());
                setNextFreeTextType(getNextFreeTextType() + 2);
            }
        } else {
            try {
                // Any other category must spell a MedicalContentType constant exactly. Otherwise
                // valueOf throws IllegalArgumentException and the text is skipped with an error
                // log, while the rest of the file continues.
                final MedicalContentType medicalContentType = MedicalContentType.valueOf(freeText.getCategory());
                bdtWriter.bdtWrite(categories.get(medicalContentType), freeText.getText());
            } catch (final IllegalArgumentException exn) {
                log.error("Couldn't resolve freeText value category {}", freeText.getCategory());
            }
        }
    }

    private void writeAllergy2Bdt(final BdtWriter bdtWriter, final MDO mdm) {
        final Allergy allergy = (Allergy) mdm.getValue();
        try {
            // The field number comes from the categories map under ALLERGY, the same field a free
            // text with category ALLERGY would use.
            bdtWriter.bdtWrite(categories.get(MedicalContentType.ALLERGY), allergy.getDescription());
        } catch (final IllegalArgumentException exn) {
            log.error("Couldn't resolve allergy value {}", allergy.getDescription());
        }
    }

    private void writeAccident2Bdt(final BdtWriter bdtWriter, final MDO mdm) {
        final AccidentRecord accident = (AccidentRecord) mdm.getValue();
        try {
            // Uses the ACCIDENT entry of the categories map, so accident records and ACCIDENT free
            // texts share one field.
            bdtWriter.bdtWrite(categories.get(MedicalContentType.ACCIDENT), accident.getDescription());
        } catch (final IllegalArgumentException exn) {
            log.error("Couldn't resolve accident value {}", accident.getDescription());
        }
    }

    private void writeDiagnosis2Bdt(final BdtWriter bdtWriter, final MDO mdm) {
        final Diagnosis diagnosis = (Diagnosis) mdm.getValue();
        // Permanent diagnoses write the permanent-diagnosis fields 3649 (valid-from date), 3650
        // (description) and 6001 (code). Non-permanent ones write 6000/6001 plus status,
        // laterality and comment.
        if (diagnosis.getPermanent() != null && diagnosis.getPermanent()) {
            if (diagnosis.getValidFrom() != null) {
                bdtWriter.bdtWrite(3649, bdtDateFormat.format(diagnosis
                                                                      .getValidFrom()
                                                                      .toDate()));
            }
            if (diagnosis.getDiagnosisCode() != null) {
                bdtWriter
                        .bdtWrite(3650, diagnosis.getDiagnosisCode().getDescription());
                bdtWriter.bdtWrite(6001, diagnosis.getDiagnosisCode().getCode());
            }
        } else {
            if (diagnosis.getDiagnosisCode() != null) {
                bdtWriter.bdtWrite(6000, diagnosis.getDiagnosisCode().getDescription());
                bdtWriter.bdtWrite(6001, diagnosis.getDiagnosisCode().getCode());
            }
            if (diagnosis.getStatus() != null) {
                // Maps the status enum name, ignoring case, to a one-letter code. For example,
                // CONFIRMED gives "g", RULEDOUT gives "a" and PAST gives "z". A name outside the
                // listed ones leaves the empty string, which is still passed to field 6003.
                String status = "";
                if ("CONFIRMED".equalsIgnoreCase(diagnosis.getStatus().name())) {
                    status = "g";
                } else if ("NOT_CONFIRMED".equalsIgnoreCase(diagnosis.getStatus().name()) ||
                           "RULEDOUT".equalsIgnoreCase(diagnosis.getStatus().name())) {
                    status = "a";
                } else if ("SUSPECTED".equalsIgnoreCase(diagnosis.getStatus().name())) {
                    status = "v";
                } else if ("NO_SYMPTOMS".equalsIgnoreCase(diagnosis.getStatus().name()) ||
                           "PAST".equalsIgnoreCase(diagnosis.getStatus().name())) {
                    status = "z";
                } else if ("UNSPECIFIED".equalsIgnoreCase(diagnosis.getStatus().name()) ||
                           "OTHER".equalsIgnoreCase(diagnosis.getStatus().name())) {
                    status = "u";
                }
                bdtWriter.bdtWrite(6003, status);
            }
            if (diagnosis.getLaterality() != null) {
                // Works the same way as status: RIGHT gives "r", LEFT gives "l", BILATERAL or
                // RIGHTANDLEFT gives "b", and UNSPECIFIED or UNKNOWN gives "u". Any other name
                // passes an empty string to field 6004.
                String laterality = "";
                if ("RIGHT".equalsIgnoreCase(diagnosis.getLaterality().name())) {
                    laterality = "r";
                } else if ("LEFT".equalsIgnoreCase(diagnosis.getLaterality().name())) {
                    laterality = "l";
                } else if ("BILATERAL".equalsIgnoreCase(diagnosis.getLaterality().name()) ||
                           "RIGHTANDLEFT".equalsIgnoreCase(diagnosis.getLaterality().name())) {
                    laterality = "b";
                } else if ("UNSPECIFIED".equalsIgnoreCase(diagnosis.getLaterality().name()) ||
                           "UNKNOWN".equalsIgnoreCase(diagnosis.getLaterality().name())) {
                    laterality = "u";
                }
                bdtWriter.bdtWrite(6004, laterality);
            }
            bdtWriter.bdtWrite(6006, diagnosis.getComment());
        }
    }

    private void writeMedication2Bdt(final BdtWriter bdtWriter, final MDO mdm) {
        final Medication medication = (Medication) mdm.getValue();
        // Permanent medications write the long-term fields 3651/3652/3782 plus the code in 6206.
        // Others write the prescription-style fields 6206–6219 taken from drug, dosage and
        // comment.
        if (medication.isPermanent()) {
            if (medication.getValidFrom() != null) {
                bdtWriter.bdtWrite(3651, bdtDateFormat.format(medication
                                                                      .getValidFrom()
                                                                      .toDateTimeAtStartOfDay()
                                                                      .toDate()));
            }
            final Drug drug = medication.getDrug();
            if (drug != null) {
                if (drug.getCode() != null) {
                    bdtWriter.bdtWrite(3652, drug.getCode().getDescription());
                    bdtWriter.bdtWrite(6206, drug.getCode().getCode());
                }
                if (drug.getIngredients() != null && !drug.getIngredients().isEmpty()) {
                    bdtWriter.bdtWrite(3782, addAllIngredients(drug.getIngredients()));
                }
            }
        } else {
            final Drug drug = medication.getDrug();
            if (drug != null) {
                if (drug.getCode() != null) {
                    bdtWriter.bdtWrite(6210, drug.getCode().getDescription());
                    bdtWriter.bdtWrite(6206, drug.getCode().getCode());
                }
                bdtWriter.bdtWrite(6207, drug.getProducer());
                if (drug.getDosageForm() != null) {
                    bdtWriter.bdtWrite(6208,
                                       drug.getDosageForm().getDescription());
                    bdtWriter.bdtWrite(6217, drug.getDosageForm().getCode());
                }
            }
            final Dosage dosage = medication.getDosage();
            if (dosage != null) {
                if (dosage.getAmount() != null) {
                    // hasValue treats zero like null, so an amount of 0 falls back to the text
                    // form. For example, value 0 with valueText "1/2" writes "1/2", and value 2.5
                    // writes "2.5". The unit is written in both cases.
                    if (hasValue(dosage.getAmount().getValue())) {
                        bdtWriter.bdtWrite(6209, dosage.getAmount().getValue().toString());
                    } else {
                        bdtWriter.bdtWrite(6209, dosage.getAmount().getValueText());
                    }
                    bdtWriter.bdtWrite(6212, dosage.getAmount().getUnit());
                }
                // A zero interval number is treated as absent and writes no 6214 line.
                if (hasValue(dosage.getIntervalNumber())) {
                    bdtWriter.bdtWrite(6214, dosage.getIntervalNumber().toString());
                }
                bdtWriter.bdtWrite(6218, dosage.getDescription());
            }
            bdtWriter.bdtWrite(6219, medication.getComment());
        }
    }

    /**
     * Joins the non-empty substance descriptions with ";" and skips ingredients that lack a
     * substance or a description. For example, "A", a missing substance and "B" give "A;B". The
     * result is empty when none qualify.
     */
    private String addAllIngredients(final java.util.List<Ingredient> ingredients) {
        final StringBuilder buf = new StringBuilder();
        for (final Ingredient ingredient : ingredients) {
            if (ingredient.getSubstance() != null && !StringTools
                                                              .isEmpty(ingredient.getSubstance().getDescription())) {
                if (buf.length() > 0) {
                    buf.append(";");
                }
                buf.append(ingredient.getSubstance().getDescription());
            }
        }

        return buf.toString();
    }

    private void writeMeasurement2Bdt(final BdtWriter bdtWriter, final MDO mdm) {
        final Measurement measurement = (Measurement) mdm.getValue();
        // Needs both a value and a parameter code. The parameter code's description, compared
        // without case, selects the field: SIZE or HEIGHT go to 3622, WEIGHT to 3623 and
        // HEAD_GIRTH to 3624.
        if (measurement.getValue() != null && measurement.getParameterCode() != null) {

            if (MedicalContentType.SIZE.name()
                                      .equalsIgnoreCase(measurement.getParameterCode().getDescription()) ||
                MedicalContentType.HEIGHT.name()
                                         .equalsIgnoreCase(measurement.getParameterCode().getDescription())) {
                // A zero or null numeric value falls back to the text value. If both are missing,
                // nothing is written for this measurement.
                if (hasValue(measurement.getValue().getValue())) {
                    bdtWriter.bdtWrite(3622, measurement.getValue().getValue().toString());
                } else if (!StringTools.isEmpty(measurement.getValue().getValueText())) {
                    bdtWriter.bdtWrite(3622, measurement.getValue().getValueText());
                }
            } else if (MedicalContentType.WEIGHT.name()
                                                .equalsIgnoreCase(measurement.getParameterCode().getDescription())) {
                if (hasValue(measurement.getValue().getValue())) {
                    bdtWriter.bdtWrite(3623, measurement.getValue().getValue().toString());
                } else if (!StringTools.isEmpty(measurement.getValue().getValueText())) {
                    bdtWriter.bdtWrite(3623, measurement.getValue().getValueText());
                }
            } else if (MedicalContentType.HEAD_GIRTH.name()
                                                    .equalsIgnoreCase(measurement.getParameterCode().getDescription())) {
                if (hasValue(measurement.getValue().getValue())) {
                    bdtWriter.bdtWrite(3624, measurement.getValue().getValue().toString());
                } else if (!StringTools.isEmpty(measurement.getValue().getValueText())) {
                    bdtWriter.bdtWrite(3624, measurement.getValue().getValueText());
                }
            } else {
                // An unrecognised parameter description only logs an error. The measurement stays
                // in the 0170 group but adds no field.
                log.error("Couldn't write measurement value category {}", measurement.getParameterCode()
                                                                                     .getDescription());
            }
        }
    }

    private void writeLaboratoryResult2Bdt(final BdtWriter bdtWriter, final MDO mdm) {
        final LaboratoryResult laboratoryResult = (LaboratoryResult) mdm.getValue();
        if (laboratoryResult.getDateOfReceipt() != null) {
            bdtWriter.bdtWrite(8301, bdtDateFormat.format(laboratoryResult.getDateOfReceipt()
                                                                           .toDateTimeAtStartOfDay()
                                                                           .toDate()));
        }
        bdtWriter.bdtWrite(8410, laboratoryResult.getTestIdent());
        bdtWriter.bdtWrite(8411, laboratoryResult.getTestName());
        // A zero numeric result falls back to the text result, as in hasValue. The unit in 8421 is
        // written whenever a result value object exists, even if neither value nor text was
        // written.
        if (laboratoryResult.getResultValue() != null) {
            if (hasValue(laboratoryResult.getResultValue().getValue())) {
                bdtWriter.bdtWrite(8420, laboratoryResult.getResultValue().getValue().toString());
            } else if (!StringTools.isEmpty(laboratoryResult.getResultValue().getValueText())) {
                bdtWriter.bdtWrite(8420, laboratoryResult.getResultValue().getValueText());
            }
            bdtWriter.bdtWrite(8421, laboratoryResult.getResultValue().getUnit());
        }
        bdtWriter.bdtWrite(8480, laboratoryResult.getResultText());
        bdtWriter.bdtWrite(8422, laboratoryResult.getThresholdIndicator());

        if (laboratoryResult.getSampleDate() != null) {
            // The sample date is a date without time, taken at the start of its day. The time
            // written to 8433 is therefore the start of that day, not a real sampling time.
            final DateTime dateTime = laboratoryResult.getSampleDate().toDateTimeAtStartOfDay();
            bdtWriter.bdtWrite(8432, bdtDateFormat.format(dateTime.toDate()));
            bdtWriter.bdtWrite(8433, bdtTimeFormat.format(dateTime.toDate().getTime()));
        }

        //Standard Value
        bdtWriter.bdtWrite(8460, laboratoryResult.getStandardValueText());
        bdtWriter.bdtWrite(8461, laboratoryResult.getStandardValueMin());
        bdtWriter.bdtWrite(8462, laboratoryResult.getStandardValueMax());
    }

    private void writeDocument2Bdt(final BdtWriter bdtWriter, final MDO mdm, final File attachmentDirectory,
                                   final Collection<String> attachmentList)
            throws IOException {
        if (mdm.getValue() != null && mdm.getValue() instanceof Document) {
            final Document document = (Document) mdm.getValue();

            final InputStream fileData;
            // The service is assigned in the constructor, so document bytes come from
            // getDocumentContent. The embedded content is used only when no service is present,
            // and a missing embedded content then fails with IOException.
            if (getMdmRecordService() != null) {
                fileData = getMdmRecordService().getDocumentContent(mdm);
            } else {
                if (document.getContent() == null) {
                    throw new IOException(document.getName() + ": Document content not available");
                }
                fileData = new ByteArrayInputStream(document.getContent());
            }

            final File attachment;
            // The input stream belongs to this try-with-resources block, so it is closed even when
            // resolveAttachment rejects the name before any byte is copied.
            try (final InputStream in = fileData) {
                attachment = resolveAttachment(attachmentDirectory, document.getName());

                try (final FileOutputStream out = new FileOutputStream(attachment)) {
                    // Copies in 64 KiB chunks until read returns -1. Reading stops only at -1, so
                    // a read that returns 0 bytes simply loops again.
                    final byte[] buffer = new byte[65536];
                    int bytesRead;
                    while ((bytesRead = in.read(buffer)) >= 0) {
                        out.write(buffer, 0, bytesRead);
                    }
                }
            }

            if (attachment.exists()) {
                // The file's modification time is set to the MDO's timestamp. A failure here only
                // logs a warning and does not stop the export.
                if (!attachment.setLastModified(mdm.getDate().getMillis())) {
                    log.warn("Could not set last modified to {} on {}", mdm.getDate(), attachment);
                }

                // The name goes both into the BDT file (6324) and into attachmentList, which ends
                // up in the ini entry for the day. Both happen only if the attachment file exists
                // after the copy.
                bdtWriter.bdtWrite(6324, document.getName());
                attachmentList.add(document.getName());
                bdtWriter.bdtWrite(6329, document.getDescription());
            }
        }
    }

    private void writeAbilityCheck2Bdt(final BdtWriter bdtWriter, final MDO mdm) {
        final AbilityCheckRecord medical = (AbilityCheckRecord) mdm.getValue();

        if (medical.getCode() != null && !StringTools.isEmpty(medical.getCode().getDescription())) {
            bdtWriter.bdtWrite(3740, medical.getCode().getDescription());
        }
        bdtWriter.bdtWrite(3741, medical.getResult());
    }

    private void writeReferral2Bdt(final BdtWriter bdtWriter, final MDO mdm) {
        final LegacyReferralRecord medical = (LegacyReferralRecord) mdm.getValue();

        // The accident marker 4202 is written only as "1" when the flag is true; no line stands
        // for false.
        if (medical.isAccident()) {
            bdtWriter.bdtWrite(4202, "1");
        }
        bdtWriter.bdtWrite(4207, medical.getDiagnosis());
        bdtWriter.bdtWrite(4209, medical.getComment());
        bdtWriter.bdtWrite(4220, medical.getReferralTo());
        bdtWriter.bdtWrite(4239, medical.getReferralType());
    }

    private void writeHospitalReferral2Bdt(final BdtWriter bdtWriter, final MDO mdm) {
        final LegacyHospitalReferralRecord medical = (LegacyHospitalReferralRecord) mdm.getValue();

        bdtWriter.bdtWrite(6290, medical.getHospital());
        bdtWriter.bdtWrite(6291, medical.getText());
    }

    private void writeIncapacityCertificate2Bdt(final BdtWriter bdtWriter, final MDO mdm) {
        final LegacyIncapacityCertificateRecord medical = (LegacyIncapacityCertificateRecord) mdm.getValue();

        // Nothing is written without an end date. Field 6285 joins the from and to dates into one
        // string, and a missing start date is written as the literal "00000000" before the end
        // date.
        if (medical.getTo() != null) {
            String from;
            if (medical.getFrom() == null) {
                from = "00000000";
            } else {
                from = bdtDateFormat.format(medical.getFrom().toDate());
            }

            bdtWriter.bdtWrite(6285, from + bdtDateFormat.format(medical
                                                                          .getTo()
                                                                          .toDate()));
            bdtWriter.bdtWrite(6286, medical.getReason());
        }
    }

    private void writePrescription2Bdt(final BdtWriter bdtWriter, final MDO mdm) {
        final LegacyPrescriptionRecord medical = (LegacyPrescriptionRecord) mdm.getValue();

        // Each boolean flag below writes "1" to its field only when it is true; false flags
        // produce no line.
        if (medical.getValidity() != null) {
            bdtWriter.bdtWrite(6400, bdtDateFormat.format(medical.getValidity().toDate()));
        }
        bdtWriter.bdtWrite(6405, medical.getRandomString());
        if (medical.isFreeOfCharge()) {
            bdtWriter.bdtWrite(6406, "1");
        }
        if (medical.isNoctu()) {
            bdtWriter.bdtWrite(6407, "1");
        }
        if (medical.isBvg()) {
            bdtWriter.bdtWrite(6408, "1");
        }
        if (medical.isAccident()) {
            bdtWriter.bdtWrite(6409, "1");
        }
        if (medical.getAccidentDate() != null) {
            bdtWriter.bdtWrite(4500, bdtDateFormat
                                             .format(medical.getAccidentDate()
                                                            .toDate()));
        }
        bdtWriter.bdtWrite(4509, medical.getAccidentSite());
        if (medical.isConsultationNeeds()) {
            bdtWriter.bdtWrite(6413, "1");
        }
        if (medical.isStandIn()) {
            bdtWriter.bdtWrite(6414, "1");
        }
        bdtWriter.bdtWrite(6415, medical.getNaroticSubstance());
        bdtWriter.bdtWrite(6416, medical.getNarcoticSubstanceSpecialCode());
    }

    /**
     * Uses the same date, description, vaccine and lot fields (3786, 3770–3772) as the legacy
     * performed vaccination below, so both record kinds look alike in the BDT file.
     */
    private void writeImmunization2Bdt(final BdtWriter bdtWriter, final MDO mdm) {
        final Immunization medical = (Immunization) mdm.getValue();
        if (medical.getDate() != null) {
            bdtWriter.bdtWrite(3786, bdtDateFormat.format(medical.getDate().toDate()));
        }
        bdtWriter.bdtWrite(3770, medical.getDescription());
        if (medical.getVaccine() != null) {
            bdtWriter.bdtWrite(3771, medical.getVaccine().getDescription());
        }
        bdtWriter.bdtWrite(3772, medical.getLotNumber());
    }

    private void writePerformedVaccination2Bdt(final BdtWriter bdtWriter, final MDO mdm) {
        final LegacyPerformedVaccinationRecord medical = (LegacyPerformedVaccinationRecord) mdm.getValue();
        if (medical.getDate() != null) {
            bdtWriter.bdtWrite(3786, bdtDateFormat.format(medical.getDate().toDate()));
        }
        if (medical.getVaccinationType() != null) {
            bdtWriter.bdtWrite(3770, medical.getVaccinationType().getDescription());
        }
        if (medical.getVaccine() != null) {
            bdtWriter.bdtWrite(3771, medical.getVaccine().getDescription());
        }
        bdtWriter.bdtWrite(3772, medical.getBatchNumber());
        // Only the legacy record carries a next-recommended date, written to 3788.
        if (medical.getNextRecommended() != null) {
            bdtWriter.bdtWrite(3788,
                               bdtDateFormat.format(medical.getNextRecommended().toDate()));
        }
    }

    private void writeAntibodyAnalysis2Bdt(final BdtWriter bdtWriter, final MDO mdm) {
        final AntibodyAnalysisRecord medical = (AntibodyAnalysisRecord) mdm.getValue();

        if (medical.getDate() != null) {
            bdtWriter.bdtWrite(3786, bdtDateFormat.format(medical.getDate().toDate()));
        }
        // The code description goes to 3775 only when it is present and non-empty; the result in
        // 3776 is written regardless.
        if (medical.getCode() != null && !StringTools.isEmpty(medical.getCode().getDescription())) {
            bdtWriter.bdtWrite(3775, medical.getCode().getDescription());
        }
        bdtWriter.bdtWrite(3776, medical.getResult());
    }

    /**
     * Returns the live list, not a copy, so it reflects all exportToDirectory calls made on this
     * instance so far.
     */
    public Collection<MDO> getExportMdms() {
        return exportMdms;
    }

    /**
     * Resolves both paths canonically and accepts a name only if it lies strictly inside the
     * directory. For example, "../a.pdf" resolves outside the directory, and "." resolves to the
     * directory itself; both raise IOException.
     */
    private static File resolveAttachment(final File directory, final String name) throws IOException {
        final File attachment = new File(directory, name);
        final Path base = directory.getCanonicalFile().toPath();
        final Path target = attachment.getCanonicalFile().toPath();
        if (!target.startsWith(base) || target.equals(base)) {
            throw new IOException(name + ": Invalid document name");
        }
        return attachment;
    }

    /**
     * Zero counts as "no value" here; compareTo makes 0 and 0.00 equal. Callers use this to fall
     * back to the text form.
     */
    private boolean hasValue(final BigDecimal value) {
        return value != null && value.compareTo(BigDecimal.ZERO) != 0;
    }

    private MdmRecordService getMdmRecordService() {
        return mdmRecordService;
    }
}
