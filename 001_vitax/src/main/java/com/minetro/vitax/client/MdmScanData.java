/*
 * Turns scanned patient-file records into one MdmRecordData and uploads it for the patient, and
 * deletes stored records of the configured content types within a time period.
 * scanResult2MedicalData checks the runtime type of each record and passes it to the matching
 * handler, which maps it into the shared MdmRecordData. The upload runs only when that object
 * holds at least one MDO. Upload errors reach the caller, while deletion errors are only logged.
 * DpScanMedicalData receives every constructor argument except netId and supplies the institution,
 * HCP, patient and content-type getters.
 */
package com.minetro.vitax.client;

import com.minetro.docportal.jdpconnect.IConnector;
import com.minetro.vitax.client.api.ClientAPI;
import com.minetro.vitax.client.data.Institution;
import com.minetro.vitax.client.data.TransmissionUnit;
import com.minetro.vitax.client.data.docportal.handler.DpDiagnosisHandler;
import com.minetro.vitax.client.data.docportal.handler.DpMedicationHandler;
import com.minetro.vitax.client.data.docportal.handler.DpMedicationPlanHandler;
import com.minetro.vitax.client.data.docportal.medical.DpMedicalData;
import com.minetro.vitax.client.data.docportal.medical.DpMedicationPlan;
import com.minetro.vitax.client.data.docportal.medical.DpPatientFileDiagnosisRecord;
import com.minetro.vitax.client.data.docportal.medical.DpPatientFileMedicationRecord;
import com.minetro.vitax.client.medical.api.MdmRecordData;
import com.minetro.vitax.client.medical.api.MdmRecordService;
import com.minetro.vitax.client.medical.filter.MdmRecordFilter;
import com.minetro.vitax.client.ws.api.data.ClientException;
import com.minetro.vitax.medical.api.MedicalContentType;

import java.util.Calendar;
import java.util.Collection;
import java.util.List;
import java.util.UUID;

import org.apache.commons.collections.CollectionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MdmScanData extends DpScanMedicalData {
    private static final Logger log = LoggerFactory.getLogger(MdmScanData.class);

	/**
	 * Used only as the first argument of mdmRecordUpload.
	 */
	private final String netId;

	public MdmScanData(ClientAPI clientAPI, IConnector connector,
                       UUID vxInstitutionUid, UUID vxHcpUid,
                       UUID vxPatientUid, List<MedicalContentType> scanTypes,
                       String netId) {
		super(clientAPI, connector, vxInstitutionUid, vxHcpUid,
				vxPatientUid, scanTypes);
		this.netId = netId;
	}

	@Override
	public void scanResult2MedicalData(Collection<DpMedicalData> records) {
		// Stays null when records is empty, which the check before uploading relies on; records
		// itself must not be null because size() is called on it.
		MdmRecordData medicalData = null;
		if (records.size() > 0) {
			// Looked up once through the static ClientAPI method and shared by every handler call
			// in the loop.
			Institution institution = ClientAPI
					.getInstitution(getVxInstitutionUid());

			medicalData = new MdmRecordData();
			// Records of any other type are skipped without a log entry; all handled records
			// accumulate into the same medicalData.
			for (DpMedicalData dpMedicalData : records) {
				if (dpMedicalData instanceof DpPatientFileMedicationRecord) {
					DpPatientFileMedicationRecord dpMedication = (DpPatientFileMedicationRecord) dpMedicalData;
					// Unlike the diagnosis and plan branches, this call has no catch, so a runtime
					// exception here ends the method before any upload.
					DpMedicationHandler
							.createMdmRecordData(institution,
									getVxPatientUid().toString(),
									dpMedication.getMedicalDateTime(dpMedication),
									medicalData)
							.mapMdmRecordData(dpMedication);
				} else if (dpMedicalData instanceof DpPatientFileDiagnosisRecord) {
					DpPatientFileDiagnosisRecord dpDiagnosis = (DpPatientFileDiagnosisRecord) dpMedicalData;
					// A failing diagnosis is logged and skipped, so the remaining records are
					// still mapped and can still be uploaded.
					try {
						DpDiagnosisHandler
								.createMdmRecordData(institution,
										getVxPatientUid().toString(),
										dpDiagnosis.getMedicalDateTime(dpDiagnosis),
										medicalData)
								.mapMdmRecordData(dpDiagnosis);
					} catch (ClientException e) {
						log.error(e.getMessage(), e);
					}

				} else if (dpMedicalData instanceof DpMedicationPlan) {
					DpMedicationPlan dpMedicationPlan = (DpMedicationPlan) dpMedicalData;
					try {
						log.trace("Create MedicationPlan record with date {} and content {}",
								dpMedicationPlan.getMedicalDateTime(dpMedicationPlan),
								dpMedicationPlan.getBarcodeContent());
						DpMedicationPlanHandler
								.createMdmRecordData(institution,
										getVxPatientUid().toString(),
										dpMedicationPlan.getMedicalDateTime(dpMedicationPlan),
										medicalData)
								.mapMdmRecordData(dpMedicationPlan);
					} catch (ClientException e) {
						log.error("Error while analysing scanned medicationPlan",
								e);
					}


				}
			}
		} else {
			log.debug("No entries found for uploading!");
		}

		// Both conditions are needed: null means records was empty, and a zero MDO count means
		// nothing was mapped into a non-null medicalData.
		if (medicalData != null && medicalData.getMdoCount() > 0) {

			uploadMedicalData(medicalData);
		} else {
			log.info("Nothing to upload for patient {}!", getVxPatientUid());

		}
	}

    /**
     * Uploads as MDO_TYPE, not as complete data, without confirmation, not in-patient, and with
     * unsigned upload allowed. Any exception is logged as an error and passed on to the caller, so
     * the scan period is not stored.
     */
    private void uploadMedicalData(MdmRecordData medicalData) {
        try {

            TransmissionUnit transmissionUnit = TransmissionUnit.MDO_TYPE;
            boolean completeMedicalData = false;
            boolean showConfirmation = false;
            boolean inPatient = false;
            boolean allowUnsignedUpload = true;
            getClientAPI().mdmRecordUpload(getNetId(),
                    getVxInstitutionUid(),
                    getVxHcpUid(),
                    getVxPatientUid(), medicalData,
                    transmissionUnit,
                    completeMedicalData,
                    showConfirmation,
                    inPatient,
                    allowUnsignedUpload,
                    true,
                    true);
        } catch (Exception e) {
            log.error("Exception in upload medication data for patient {}", getVxPatientUid(), e);
            // Runtime exceptions are rethrown unchanged and checked ones are wrapped in
            // IllegalStateException, so the method needs no throws clause.
            throw e instanceof RuntimeException ? (RuntimeException) e : new IllegalStateException(e);
        }
    }

    @Override
	public void deleteMdoTypeInTimePeriod(Calendar from, Calendar until) {
		// Starts from a date-range filter and passes it through the service getter for each
		// configured content type. For example, types [MEDICATION, DIAGNOSIS] go through
		// getMedicationFilter and then getDiagnosesFilter. An empty type list does nothing and
		// logs nothing, and every exception is logged and swallowed, so callers cannot tell that
		// the delete failed.
		try {
			MdmRecordService service = new MdmRecordService(
					getVxInstitutionUid(), getVxPatientUid());
			if (CollectionUtils.isNotEmpty(getMedicalContentTypes())) {
				MdmRecordFilter filter = new MdmRecordFilter(from, until);
				if (getMedicalContentTypes().contains(
						MedicalContentType.MEDICATION)) {
					filter = service.getMedicationFilter(filter);
				}
				if (getMedicalContentTypes().contains(
						MedicalContentType.DIAGNOSIS)) {
					filter = service.getDiagnosesFilter(filter);
				}
				if (getMedicalContentTypes().contains(
						MedicalContentType.MEDICATION_PLAN)) {
					filter = service.getMedicationPlanFilter(filter);
				}
				// Deleting happens only when at least one MDM type was put on the filter; a type
				// list without any of the three handled types ends in the warning.
				if (filter.getMdmTypes() != null
						&& !filter.getMdmTypes().isEmpty()) {
					service.deleteMdoTypeInTimePeriod(filter);
				} else {
					log.warn("There are no MdoTypes determined for deleting in TimePeriod!");
				}
			}
		} catch (Exception e) {
			log.error("Error in deleteMdoTypeInTimePeriod!", e);
		}
	}

	private String getNetId() {
		return netId;
	}

}
