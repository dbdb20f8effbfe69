/*
 * Handles medication plan records. performUpload goes on only when the record's object name is the
 * MedicationPlan host action, netId is the ESERVICES or AMK network, and the static medication
 * plan permission check passes. The record is then turned into MdmRecordData through
 * DpMedicationPlanHandler and uploaded with notification not skipped, provided at least one MDO
 * resulted and the record has a data record id. Each rejected case is logged, and nothing is
 * uploaded.
 */
package com.minetro.vitax.client.tasks;

import com.minetro.vitax.client.api.ClientAPI;
import com.minetro.vitax.client.data.Institution;
import com.minetro.vitax.client.data.Patient;
import com.minetro.vitax.client.data.docportal.HostActionType;
import com.minetro.vitax.client.data.docportal.handler.DpMedicationPlanHandler;
import com.minetro.vitax.client.data.docportal.medical.DpMedicalData;
import com.minetro.vitax.client.data.docportal.medical.DpMedicationPlan;
import com.minetro.vitax.client.medical.api.MdmRecordData;
import com.minetro.vitax.client.ws.api.data.ClientException;
import com.minetro.vitax.information.api.NetworkType;
import com.minetro.vitax.util.StringTools;

import java.util.UUID;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SingleMedicationPlanTask extends SingleMedicalDataTask {

	private static final Logger log = LoggerFactory.getLogger(SingleMedicationPlanTask.class);
	
	private static final long serialVersionUID = 2810427471386237931L;

	public SingleMedicationPlanTask(final UUID vxInstitutionUid, final UUID vxHcpUid, final Patient patient, final String origin, final String originId, final String patientIdAis, final String practiceAisId, final String netId, final DpMedicalData record) {
		super(vxInstitutionUid, vxHcpUid, patient, origin, originId, patientIdAis, practiceAisId, netId, record);
	}

	@Override
	protected void performUpload(final ClientAPI clientApi) throws Exception {
		// The object name is compared ignoring case.
		if (getRecord().getObjectName().equalsIgnoreCase(HostActionType.MedicationPlan.getName())) {
			// The constant is placed on the left, so a null netId simply fails the test instead of
			// throwing.
			if (NetworkType.ESERVICES.getNetId().equalsIgnoreCase(getNetId()) || NetworkType.AMK.getNetId().equalsIgnoreCase(getNetId())) {
				// A refusal here is logged as the institution not being enrolled in the medication
				// plan.
				if (ClientAPI.isMedicationPlanUploadForInstitutionAndPatientAllowed(getInstitutionUid(), getPatient().getVxPatientUid(), getNetId())) {
					prepareAndUploadMedicationPlan(clientApi);
			} else {
				log.debug("Institution {} is not enrolled in medication plan!! Data are not loaded into the patient record.", getInstitutionUid());
			}
		} else {
				log.warn("Wrong netId {} for medication plan. DataRecordId (=instanceId) in {} and Objectstate {}!! Data are not loaded into the patient record.", getNetId(),
					getRecord().getObjectName(), getRecord().getObjectState());
		}
		} else {
			log.warn(
					"Wrong HostActionType {} for medication plan. DataRecordId (=instanceId) in {} and Objectstate {}!! Data are not loaded into the patient record.",
					getRecord().getObjectName(), getRecord().getObjectName(), getRecord().getObjectState());
		}
	}

	private void prepareAndUploadMedicationPlan(final ClientAPI clientApi) throws Exception {
		log.info("PrepareAndUploadMedicalData objectstate {}.{} with dataRecordID {}.", getRecord().getObjectName(), getRecord().getObjectState(), getRecord().getDataRecordID());
		MdmRecordData medicalData = prepareMedicalData(getRecord());
		// Both conditions must hold. An empty mapping and a missing data record id are logged
		// separately, and neither uploads anything.
		if (medicalData != null && medicalData.getMdoCount() > 0) {
			if (!StringTools.isEmpty(getRecord().getDataRecordID())) {
				// Passing false means notification is not skipped for a new plan, unlike
				// updateMedicalData in the base class.
				uploadMedicalData(clientApi, medicalData, false);
			} else {
				log.warn("Missing DataRecordId (=instanceId) in {} and Objectstate {}! Data are not loaded into the patient record.", getRecord().getObjectName(), getRecord().getObjectState());
			}
		} else {
			log.debug("Nothing to upload for patient {}! Data are not loaded into the patient record.", getPatient().getVxPatientUid());
		}
	}

	/**
	 * The cast throws ClassCastException if the record is not a DpMedicationPlan. execute catches
	 * and logs that like any other failure.
	 */
	private MdmRecordData prepareMedicalData(final DpMedicalData record) throws ClientException {
		MdmRecordData medicalData = new MdmRecordData();
		Institution institution = ClientAPI.getInstitution(getInstitutionUid());

		DpMedicationPlan plan = (DpMedicationPlan) record;
		log.trace("Create MedicationPlan record with date {} and content {}", plan.getMedicalDateTime(plan), ((DpMedicationPlan) record).getBarcodeContent());
		// The handler receives the same medicalData instance that this method returns, so any MDOs
		// it adds end up in the returned object.
		DpMedicationPlanHandler.createMdmRecordData(institution, getPatient().getVxPatientUid().toString(), plan.getMedicalDateTime(plan), medicalData).mapMdmRecordData((DpMedicationPlan) record);
		return medicalData;
	}

}
