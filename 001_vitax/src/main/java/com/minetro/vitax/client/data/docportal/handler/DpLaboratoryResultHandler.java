package com.minetro.vitax.client.data.docportal.handler;

import com.jalmenex.life.client.data.MDO;
import com.minetro.vitax.client.data.Institution;
import com.minetro.vitax.client.data.docportal.medical.DpPatientFileLaboratoryRecord;
import com.minetro.vitax.client.data.docportal.utility.DpDateTime;
import com.minetro.vitax.client.data.platform.MdmUtils;
import com.minetro.vitax.client.medical.api.MdmRecordData;
import com.minetro.vitax.client.medical.data.LaboratoryResultRecord;
import com.minetro.vitax.client.ws.api.data.ClientException;

import org.apache.commons.lang3.StringUtils;
import org.joda.time.DateTime;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Maps a docportal laboratory record to a "core.laboratoryresult" MDO for one patient.
 */
public class DpLaboratoryResultHandler extends DpMedicalHandler {

    private static final Logger log = LoggerFactory.getLogger(DpLaboratoryResultHandler.class);

    /**
     * Erstellt einen MdmRecordData-Handler.
     * 
     * @param currentInstitution Aktuelle VitaX-Institution.
     * @param vxPatientUid VitaX-Patienten-ID.
     * @param currentDateTime Aktuelles Datum und Uhrzeit.
     * @param mdmRecordData Die zu befüllenden MdmRecordData.
     */
    public static DpLaboratoryResultHandler createMdmRecordData(Institution currentInstitution, String vxPatientUid,
            DateTime currentDateTime, MdmRecordData mdmRecordData) {
        return new DpLaboratoryResultHandler(currentInstitution, vxPatientUid, currentDateTime, mdmRecordData);
    }

    /**
     * Private constructor, so instances are created only through createMdmRecordData.
     */
    private DpLaboratoryResultHandler(Institution currentInstitution, String vxPatientUid, DateTime currentDateTime,
            MdmRecordData medicalData) {
        super(currentInstitution, vxPatientUid, currentDateTime, medicalData);
    }

    /**
     * Bildet aus einem Laborbefund der Vita ein Labor-MdmRecordData-Objekt.
     * 
     * @param dpLaboratory Das Labor-Objekt der Vita.
     */
    public void mapMdmRecordData(DpPatientFileLaboratoryRecord dpLaboratory) throws ClientException {
        // Laborbefunde, die keine Angabe im Testident, Parameternamen bzw. im Laborergebnis hinterlegt haben, werden ignoriert!
        if (StringUtils.isNotEmpty(dpLaboratory.getTestIdent())
                || StringUtils.isNotEmpty(dpLaboratory.getUniqueLabParamName())
                || StringUtils.isNotEmpty(dpLaboratory.getResultText())
                || StringUtils.isNotEmpty(dpLaboratory.getResultValue())) {
            // The data record ID is used as given; no ID is generated here when it is missing.
            MDO mdmRecord = createMdmRecordData(new MDO(), "core.laboratoryresult", getVxPatientUid(),
                    dpLaboratory.getDataRecordID());
            LaboratoryResultRecord value = new LaboratoryResultRecord();
    
            // Each date is set only when present. The value date keeps its time, while arrival and
            // sampling dates are reduced to local dates.
            if (DpDateTime.isNotEmpty(dpLaboratory.getValueDate())) {
                value.setDate(dpLaboratory.getValueDate().getDateTime());
            }
    
            if (dpLaboratory.getLabArrivalDate() != null && !dpLaboratory.getLabArrivalDate().isEmpty()) {
                value.setDateOfReceipt(dpLaboratory.getLabArrivalDate().getLocalDateTime().toLocalDate());
            }
            value.setThresholdIndicator(dpLaboratory.getQualitativeIndicator());
            value.setResultText(dpLaboratory.getResultText());
            // Value and unit are combined even when only the result text is filled, so the value
            // may be empty.
            value.setResultValue(MdmUtils.createUnitValue(dpLaboratory.getResultValue(), dpLaboratory.getUnit()));
            if (!dpLaboratory.getSamplingDate().isEmpty()) {
                value.setSampleDate(dpLaboratory.getSamplingDate().getLocalDateTime().toLocalDate());
            }
            value.setStandardValueMax(dpLaboratory.getStandardValueMax());
            value.setStandardValueMin(dpLaboratory.getStandardValueMin());
            value.setStandardValueText(dpLaboratory.getStandardValueText());
            value.setTestIdent(dpLaboratory.getTestIdent());
            value.setTestName(dpLaboratory.getUniqueLabParamName());
            value.setComment(dpLaboratory.getComment());
            mdmRecord.setValue(value);
        } else {
            // Records without any of the four fields produce no MDO, only this warning with their
            // ID.
            log.warn("Ignore empty Laboratory record with dataRecordId {}", dpLaboratory.getDataRecordID());
        }
    }
}
