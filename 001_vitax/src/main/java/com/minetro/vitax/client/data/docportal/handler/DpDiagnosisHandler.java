/*
 * Converts one DocPortal diagnosis record into an MDM diagnosis value attached to a new
 * "core.diagnosis" data record for the handler's patient. Instances come only from the static
 * factory, which hands institution, patient id, current time and record data to the
 * DpMedicalHandler base. mapMdmRecordData then creates the MDO through the inherited
 * createMdmRecordData, fills a DiagnosisRecord field by field and sets it as the record's value.
 * Status and laterality strings are rewritten on the input object before lookup, so the caller's
 * record is changed as a side effect.
 */
package com.minetro.vitax.client.data.docportal.handler;

import com.jalmenex.life.client.data.MDO;
import com.jalmenex.life.mdm.core.Diagnosis;
import com.minetro.vitax.client.data.Institution;
import com.minetro.vitax.client.data.docportal.medical.DpPatientFileDiagnosisRecord;
import com.minetro.vitax.client.data.docportal.utility.DpDateTime;
import com.minetro.vitax.client.data.platform.MdmUtils;
import com.minetro.vitax.client.medical.api.MdmRecordData;
import com.minetro.vitax.client.medical.data.DiagnosisRecord;
import com.minetro.vitax.client.ws.api.data.ClientException;
import com.minetro.vitax.medical.DiagnosisStatus;
import com.minetro.vitax.medical.Laterality;
import com.minetro.vitax.util.StringTools;

import org.joda.time.DateTime;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DpDiagnosisHandler extends DpMedicalHandler {
    private static final Logger log = LoggerFactory.getLogger(DpDiagnosisHandler.class);

    /**
     * Enforces static usage
     */
    public static DpDiagnosisHandler createMdmRecordData(Institution currentInstitution,
                                                        final String patientId,
                                                        final DateTime currentDateTime,
                                                        final MdmRecordData mdmRecordData) {
        return new DpDiagnosisHandler(currentInstitution, patientId, currentDateTime, mdmRecordData);
    }

    /**
     * Being private, this constructor leaves the static factory as the only way to obtain an
     * instance.
     */
    private DpDiagnosisHandler(Institution currentInstitution, String vxPatientUid, DateTime currentDateTime, MdmRecordData medicalData) {
        super(currentInstitution, vxPatientUid, currentDateTime, medicalData);
    }

    public void mapMdmRecordData(DpPatientFileDiagnosisRecord dpDiagnosis) throws ClientException {
        // Create data record
        MDO mdmRecord = createMdmRecordData(new MDO(),
                "core.diagnosis", getVxPatientUid(), dpDiagnosis.getDataRecordID());

        // Value
        DiagnosisRecord value = new DiagnosisRecord();
        value.setDate(new DateTime(getCurrentDate()));

        // Set date if present
        if (DpDateTime.isNotEmpty(dpDiagnosis.getValueDate())) {
            value.setDate(dpDiagnosis.getValueDate().getDateTime());
        }

        // Trust DocPortal to set a coded value that matches the general
        // criterias of MDM
        value.setDiagnosisCode(MdmUtils.createCodedEntry(
            dpDiagnosis.getDiagnosisCode(),
            dpDiagnosis.getDiagnosisText(),
            dpDiagnosis.getDiagnosisCodingSystem(),
            dpDiagnosis.getDiagnosisCodingSystemCatalogVersion(),
            dpDiagnosis.getDiagnosisCodingSystemOID(),
            dpDiagnosis.getDiagnosisTextFromCatalog()
        ));

        // Diagnosis duration is permanent?
        value.setPermanent(dpDiagnosis.isPermanentDiagnosis());

        // Map DocPortal-Diagnosis status to MDM
        try {
            // An empty or missing status leaves the MDM status unset. DocPortal names without an
            // MDM counterpart are first rewritten on the input, e.g. "past" becomes NO_SYMPTOMS,
            // and then looked up by name.
            if (!StringTools.isEmpty(dpDiagnosis.getDiagnosisStatus())) {
                if ("OTHER".equalsIgnoreCase(dpDiagnosis.getDiagnosisStatus())) {
                    dpDiagnosis.setDiagnosisStatus(DiagnosisStatus.UNSPECIFIED.name());
                }
                else if ("RULEDOUT".equalsIgnoreCase(dpDiagnosis.getDiagnosisStatus())) {
                    dpDiagnosis.setDiagnosisStatus(DiagnosisStatus.NOT_CONFIRMED.name());
                }
                else if ("PAST".equalsIgnoreCase(dpDiagnosis.getDiagnosisStatus())) {
                    dpDiagnosis.setDiagnosisStatus(DiagnosisStatus.NO_SYMPTOMS.name());
                }
                // valueOf needs an exact constant name after upper-casing, so "confirmed" resolves
                // as CONFIRMED only if that constant exists. Any other text throws
                // IllegalArgumentException, which is caught below so that mapping continues with
                // no status.
                value.setStatus(Diagnosis.Status.valueOf(dpDiagnosis.getDiagnosisStatus().toUpperCase()));
            }
        }
        catch (IllegalArgumentException exn) {
            // Because the input was rewritten above, this message shows the rewritten name rather
            // than DocPortal's original text.
            log.warn("Could not find diagnosis status {}. Status will be ignored.", dpDiagnosis.getDiagnosisStatus());
        }

        // Evaluate lateral localization, if not empty @ MDM
        try {
            if (!StringTools.isEmpty(dpDiagnosis.getLateralLocalization())) {
                if ("UNKNOWN".equalsIgnoreCase(dpDiagnosis.getLateralLocalization())) {
                    dpDiagnosis.setLateralLocalization(Laterality.UNSPECIFIED.name());
                }
                else if ("RIGHTANDLEFT".equalsIgnoreCase(dpDiagnosis.getLateralLocalization())) {
                    dpDiagnosis.setLateralLocalization(Laterality.BILATERAL.name());
                }
                // Same scheme as the status: "rightAndLeft" is rewritten to BILATERAL and then
                // looked up. An unknown value is logged and the laterality stays unset.
                value.setLaterality(Diagnosis.Laterality.valueOf(dpDiagnosis.getLateralLocalization().toUpperCase()));
            }
        }
        catch (IllegalArgumentException exn) {
            log.warn("Could not find laterality ({}). Laterality will be ignored.", dpDiagnosis.getLateralLocalization());
        }

        // Set validity time frame if present
        if (!dpDiagnosis.getDiagnosisEffectiveTimeBegin().isEmpty()) {
            // Take the begin of the time frame as effective from date
            value.setValidFrom(new DateTime(dpDiagnosis.getDiagnosisEffectiveTimeBegin().getCalendar()));
        }
        else if (!dpDiagnosis.getDiagnosisTime().isEmpty()) {
            // Fall back to the diagnosis time
            value.setValidFrom(new DateTime(dpDiagnosis.getDiagnosisTime().getCalendar()));
        }
        // The end of the time frame is checked independently of the begin, so a record can get
        // validUntil without validFrom.
        if (!dpDiagnosis.getDiagnosisEffectiveTimeEnd().isEmpty()) {
            // Take the end of the time frame as effective until date
            value.setValidUntil(new DateTime(dpDiagnosis.getDiagnosisEffectiveTimeEnd().getCalendar()));
        }

        // Get comment if present
        if (!StringTools.isEmpty(dpDiagnosis.getComment())) {
            // An empty comment is skipped, so the MDM comment stays unset rather than becoming an
            // empty string.
            value.setComment(dpDiagnosis.getComment());
        }

        // Set created value
        mdmRecord.setValue(value);
    }
}
