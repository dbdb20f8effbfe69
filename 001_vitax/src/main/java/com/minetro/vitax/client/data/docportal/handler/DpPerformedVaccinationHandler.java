/*
 * Maps one vaccination from the portal onto an immunization record for the medical data store. A
 * vaccination with no vaccine, no diagnosis code and no charge is skipped with a warning.
 * Otherwise the inherited createMdmRecordData creates a "core.immunization" record keyed by
 * patient uid and data record id. An ImmunizationRecord is then filled from whichever fields are
 * present and attached as the record's value.
 */
package com.minetro.vitax.client.data.docportal.handler;

import com.jalmenex.life.client.data.MDO;
import com.minetro.vitax.client.data.Institution;
import com.minetro.vitax.client.data.docportal.medical.DpVaccination;
import com.minetro.vitax.client.data.docportal.utility.DpDateTime;
import com.minetro.vitax.client.data.platform.MdmUtils;
import com.minetro.vitax.client.medical.api.MdmRecordData;
import com.minetro.vitax.client.medical.data.ImmunizationRecord;
import com.minetro.vitax.client.ws.api.data.ClientException;
import com.minetro.vitax.util.StringTools;

import org.apache.commons.lang3.StringUtils;
import org.joda.time.DateTime;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Parse {@link DpVaccination} and convert into {@link MdmRecordData}
 */
public class DpPerformedVaccinationHandler extends DpMedicalHandler {

	private static final Logger log = LoggerFactory
			.getLogger(DpPerformedVaccinationHandler.class);

	/**
	 * Creates a {@link DpPerformedVaccinationHandler}
	 */
	public static DpPerformedVaccinationHandler createMdmRecordData(Institution currentInstitution,
            String vxPatientUid, DateTime currentDateTime, MdmRecordData mdmRecordData ) {
        return new DpPerformedVaccinationHandler(currentInstitution, vxPatientUid, currentDateTime, mdmRecordData);
    }

	private DpPerformedVaccinationHandler(Institution currentInstitution, String vxPatientUid,
            DateTime currentDateTime, MdmRecordData medicalData) {
        super(currentInstitution, vxPatientUid, currentDateTime, medicalData);
    }

    public void mapMdmRecordData(DpVaccination dpVaccination) throws ClientException {        
        // The triple negation skips the record only when all three fields are empty; a single
        // non-empty field is enough to create a record.
        if(!StringUtils.isNotEmpty(dpVaccination.getVaccine()) && !StringUtils.isNotEmpty(dpVaccination.getDiagnosisCode()) 
                && !StringUtils.isNotEmpty(dpVaccination.getCharge())) {
            log.warn("Ignore empty Vaccination record with dataRecordId {}", dpVaccination.getDataRecordID());
        }
        else {
            MDO mdmRecord = createMdmRecordData(new MDO(), "core.immunization", getVxPatientUid(), 
                    dpVaccination.getDataRecordID());
            ImmunizationRecord value = new ImmunizationRecord();
    
            // Date, vaccine and diagnosis are set only when present and stay unset otherwise.
            // Vaccine and diagnosis are turned into coded entries from the raw string passed as
            // the middle argument, with the other two arguments null.
            if(DpDateTime.isNotEmpty(dpVaccination.getValueDate())){
                value.setDate(dpVaccination.getValueDate().getDateTime());
            }
            if(!StringTools.isEmpty(dpVaccination.getVaccine())) {
                value.setVaccine(MdmUtils.createCodedEntry(null, dpVaccination.getVaccine(), null));
            }
            if(!StringTools.isEmpty(dpVaccination.getDiagnosisCode())) {
                value.setDiagnosis(MdmUtils.createCodedEntry(null, dpVaccination.getDiagnosisCode(), null));
            }
            // The lot number is copied from the charge without a check, so it may be empty or null
            // when the record was kept for its vaccine or diagnosis.
            value.setLotNumber(dpVaccination.getCharge());
            
            // Attaching the value is the last step, and the method returns nothing.
            mdmRecord.setValue(value);            
        }
	}

}
