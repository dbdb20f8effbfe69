/*
 * Scans medication records for one patient through a DocPortal connector and uploads them. The
 * constructor passes the record class and scan table name to the generic patient-file scanner
 * base. getSpecialScanParams supplies a prescription flag that DpScanMedicalData merges into its
 * scan request. uploadScanData maps each scanned record into one shared MdmRecordData and then
 * uploads it once.
 */
package com.minetro.vitax.client;

import com.minetro.docportal.jdpconnect.IConnector;
import com.minetro.vitax.client.api.ClientAPI;
import com.minetro.vitax.client.data.Institution;
import com.minetro.vitax.client.data.docportal.handler.DpMedicationHandler;
import com.minetro.vitax.client.data.docportal.medical.DpPatientFileMedicationRecord;
import com.minetro.vitax.client.medical.api.MdmRecordData;
import com.minetro.vitax.information.api.NetworkType;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Scan of Medication-Data with DocPortal.
 */
public class DpScanMedication extends DpScanPatientFile<DpPatientFileMedicationRecord> {
	private static final Logger log = LoggerFactory.getLogger(DpScanMedication.class);

	/**
	 * Constructor.
	 */
	public DpScanMedication(ClientAPI clientAPI, IConnector connector, UUID vxInstitutionUid, UUID vxHcpUid,
			UUID vxPatientUid, String scanTableName) {
		super(clientAPI, connector, vxInstitutionUid, vxHcpUid, vxPatientUid,
				DpPatientFileMedicationRecord.class, scanTableName);
	}

	@Override
	protected Map<String, Object> getSpecialScanParams() {
		HashMap<String, Object> input = new HashMap<String, Object>();
		// DpScanMedicalData merges this flag into the top-level input for synchronous scans and
		// under datarestrictions for asynchronous ones.
		input.put("formprescription", "true");
		return input;
	}
	
	public void uploadScanData(Collection<DpPatientFileMedicationRecord> records) {
		if (records.size() > 0) {
			Institution institution = ClientAPI.getInstitution(getVxInstitutionUid());
			MdmRecordData medicalData = new MdmRecordData();
			
			// Every record is mapped into the same medicalData object, so the single upload below
			// carries all of them.
			for (DpPatientFileMedicationRecord newMedication : records) {
				DpMedicationHandler.createMdmRecordData(institution, getVxPatientUid().toString(),
						newMedication.getMedicalDateTime(newMedication), medicalData).mapMdmRecordData(newMedication);
			}

			super.uploadMedicalData(medicalData, NetworkType.ESERVICES.getNetId());
		} else {
			log.debug("No entries found for uploading!");
		}
	}

}
