/*
 * Maps one medication dispense from the document portal into a single core.medicationDispense
 * medical record for the patient, and leaves the field mapping to MedicationMdmMapper.
 */
package com.minetro.vitax.client.data.docportal.handler;

import com.jalmenex.life.client.data.MDO;
import com.minetro.vitax.client.data.Institution;
import com.minetro.vitax.client.data.docportal.medical.DpMedicationDispense;
import com.minetro.vitax.client.medical.api.MdmRecordData;
import com.minetro.vitax.client.medical.data.MedicationDispenseRecord;

import org.joda.time.DateTime;

public class DpMedicationDispenseHandler extends DpMedicalHandler {

	public static DpMedicationDispenseHandler createMdmRecordData(Institution currentInstitution, String vxPatientUid, DateTime currentDateTime, MdmRecordData mdmRecordData) {
		return new DpMedicationDispenseHandler(currentInstitution, vxPatientUid, currentDateTime, mdmRecordData);
	}
	
	private DpMedicationDispenseHandler(Institution currentInstitution, String vxPatientUid, DateTime currentDateTime, MdmRecordData medicalData) {
		super(currentInstitution, vxPatientUid, currentDateTime, medicalData);
	}

	public void mapDp2MdmRecordData(DpMedicationDispense dpMedicationDispense) {
		
		// The MDO is keyed by type, patient uid and the dispense's data record id. Its value is
		// set only after the mapper has filled the record.
		MDO mdmRecord = createMdmRecordData(new MDO(), "core.medicationDispense", getVxPatientUid(), dpMedicationDispense.getDataRecordID());
		
		MedicationDispenseRecord medication = new MedicationDispenseRecord();
		
		new MedicationMdmMapper().mapDpMedicationDispense2MdmRecordData(medication, dpMedicationDispense, true);
			
		mdmRecord.setValue(medication);
	}
}
