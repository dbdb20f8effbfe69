/*
 * Turns one patient-file medication entry into a "core.medication" record for the patient this
 * handler was built with. mapMdmRecordData creates the record keyed by the entry's data record ID,
 * fills a new MedicationRecord from the entry through MedicationMdmMapper, and then stores it as
 * the record's value.
 */
package com.minetro.vitax.client.data.docportal.handler;

import com.jalmenex.life.client.data.MDO;
import com.minetro.vitax.client.data.Institution;
import com.minetro.vitax.client.data.docportal.medical.DpPatientFileMedicationRecord;
import com.minetro.vitax.client.medical.api.MdmRecordData;
import com.minetro.vitax.client.medical.data.MedicationRecord;

import org.joda.time.DateTime;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DpMedicationHandler extends DpMedicalHandler {

	private static final Logger log = LoggerFactory.getLogger(DpMedicationHandler.class);

	public static DpMedicationHandler createMdmRecordData(final Institution currentInstitution,
			final String vxPatientUid, final DateTime currentDateTime, final MdmRecordData mdmRecordData) {
		return new DpMedicationHandler(currentInstitution, vxPatientUid, currentDateTime, mdmRecordData);
	}

	/**
	 * Private, so instances come only from the static factory, which passes its four arguments
	 * straight to the superclass in the same order.
	 */
	private DpMedicationHandler(final Institution currentInstitution, final String vxPatientUid,
			final DateTime currentDateTime, final MdmRecordData medicalData) {
		super(currentInstitution, vxPatientUid, currentDateTime, medicalData);
	}

	public void mapMdmRecordData(final DpPatientFileMedicationRecord dpMedication) {
		MDO mdmRecord = createMdmRecordData(new MDO(), "core.medication", getVxPatientUid(),
				dpMedication.getDataRecordID());

		MedicationRecord medication = new MedicationRecord();
		new MedicationMdmMapper().mapDpPfMedication2MdmRecordData(medication, dpMedication, true);
		mdmRecord.setValue(medication);

	}

}
