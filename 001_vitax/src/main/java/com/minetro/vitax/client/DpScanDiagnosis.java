/*
 * Scans a patient's diagnosis records through the DpScanPatientFile base and uploads them as
 * medical data. getSpecialScanParams supplies the scan flag for diagnosis records. uploadScanData
 * maps every record into one shared MdmRecordData and uploads it with a single call.
 */
package com.minetro.vitax.client;

import com.minetro.docportal.jdpconnect.IConnector;
import com.minetro.vitax.client.api.ClientAPI;
import com.minetro.vitax.client.data.Institution;
import com.minetro.vitax.client.data.docportal.handler.DpDiagnosisHandler;
import com.minetro.vitax.client.data.docportal.medical.DpPatientFileDiagnosisRecord;
import com.minetro.vitax.client.medical.api.MdmRecordData;
import com.minetro.vitax.client.ws.api.data.ClientException;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Compare scan data with medical data
 * store all additional or new data
 *
 */
public class DpScanDiagnosis extends DpScanPatientFile<DpPatientFileDiagnosisRecord> {
	private static final Logger log = LoggerFactory.getLogger(DpScanDiagnosis.class);


	public DpScanDiagnosis(ClientAPI clientAPI, IConnector connector, UUID vxInstitutionUid, UUID vxHcpUid, UUID vxPatientUid, String scanTableName) {
		super(clientAPI, connector, vxInstitutionUid, vxHcpUid, vxPatientUid, DpPatientFileDiagnosisRecord.class, scanTableName);
	}


	@Override
	protected Map<String, Object> getSpecialScanParams() {
		// A fresh map on each call, holding only the diagnosis-record key with the string "true".
		HashMap<String, Object> input = new HashMap<String, Object>();

		// consider the data which will be filtered out
		input.put("patientfile.diagnosisrecord", "true");
		return input;
	}


	public void uploadScanData(Collection<DpPatientFileDiagnosisRecord> records) throws ClientException {
		// An empty collection is only logged, and no upload happens.
		if (records.size() > 0) {
			Institution institution = ClientAPI.getInstitution(getVxInstitutionUid());
			// One MdmRecordData collects every record, so the whole batch goes up in one upload.
			MdmRecordData medicalData = new MdmRecordData();
			for (DpPatientFileDiagnosisRecord newDiagnosis : records) {
				// persist to medical data object

				try {
					// Each record is mapped into the shared data object. A record that fails is
					// logged and skipped, and the others are still mapped.
					DpDiagnosisHandler.createMdmRecordData(institution, getVxPatientUid().toString(), newDiagnosis.getMedicalDateTime(newDiagnosis), medicalData)
							.mapMdmRecordData(newDiagnosis);
				} catch (ClientException e) {
					log.error(e.getMessage(), e);
				}

			}
			// Runs even if every record failed to map.
			uploadMedicalData(medicalData);

		} else {
			log.debug("No entries found for uploading!");
		}
	}

}
