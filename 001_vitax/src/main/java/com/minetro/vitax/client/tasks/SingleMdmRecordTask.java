/*
 * Transfers one medical data record (medication or diagnosis) into the patient record, depending
 * on network and record state. `performUpload` accepts medication records for AMK or ESERVICES and
 * diagnosis records only for AMK. For ESERVICES medication it also requires the institution's
 * `synchronizePrescriptions` setting to be true. A "delete" state removes data by the record's
 * data record ID. Other states go through `prepareAndUploadMedicalData`, which maps the record
 * into `MdmRecordData` and then uploads it for "new" or updates it for "change".
 */
package com.minetro.vitax.client.tasks;

import com.jalmenex.life.appointment.helper.BooleanHelper;
import com.jalmenex.life.participant.dto.InstitutionConfigOption;
import com.minetro.vitax.client.OfficeModel;
import com.minetro.vitax.client.api.ClientAPI;
import com.minetro.vitax.client.data.Institution;
import com.minetro.vitax.client.data.Patient;
import com.minetro.vitax.client.data.docportal.HostActionType;
import com.minetro.vitax.client.data.docportal.handler.DpDiagnosisHandler;
import com.minetro.vitax.client.data.docportal.handler.DpMedicationHandler;
import com.minetro.vitax.client.data.docportal.medical.DpMedicalData;
import com.minetro.vitax.client.data.docportal.medical.DpPatientFileDiagnosisRecord;
import com.minetro.vitax.client.data.docportal.medical.DpPatientFileMedicationRecord;
import com.minetro.vitax.client.medical.api.MdmRecordData;
import com.minetro.vitax.client.medical.api.MdmRecordService;
import com.minetro.vitax.client.ws.api.data.ClientException;
import com.minetro.vitax.information.api.NetworkType;
import com.minetro.vitax.util.StringTools;

import java.util.UUID;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SingleMdmRecordTask extends SingleMedicalDataTask {

    private static final Logger log = LoggerFactory.getLogger(SingleMdmRecordTask.class);

    private static final long serialVersionUID = -7746741849845042881L;

    public SingleMdmRecordTask(UUID vxInstitutionUid, UUID vxHcpUid, Patient patient, String origin, String originId,
                               String patientIdAis, String practiceAisId, String netId, DpMedicalData record) {
        super(vxInstitutionUid, vxHcpUid, patient, origin, originId, patientIdAis, practiceAisId, netId, record);
    }

    @Override
    protected void performUpload(ClientAPI clientAPI) throws Exception {

        // Object names are compared case-insensitively, and a record of any other type leaves both
        // flags false.
        boolean isMedicationRecord = getRecord().getObjectName().equalsIgnoreCase(HostActionType.PatientFileMedicationRecord.getName()); 
        
        boolean isDiagnosisRecord = getRecord().getObjectName().equalsIgnoreCase(HostActionType.PatientFileDiagnosisRecord.getName()); 
        
        // Because `&&` binds tighter than `||`, this reads (medication and (AMK or ESERVICES)) or
        // (diagnosis and AMK). A diagnosis record under ESERVICES therefore takes the final else
        // branch.
        if (isMedicationRecord && (NetworkType.AMK.getNetId().equalsIgnoreCase(getNetId()) || NetworkType.ESERVICES.getNetId().equalsIgnoreCase(getNetId())) || 
            isDiagnosisRecord && NetworkType.AMK.getNetId().equalsIgnoreCase(getNetId())) {      
        	
        	// Needed only for the configuration check of ESERVICES medication records.
        	OfficeModel office = OfficeModel.getInstance(getInstitutionUid(), false);
        	
        	// Defaults to true, so AMK records of both kinds are never held back by the
        	// prescription setting.
        	boolean synchronizePrescriptionAllowed = true;   
        	if (isMedicationRecord && NetworkType.ESERVICES.getNetId().equalsIgnoreCase(getNetId())) {
        		synchronizePrescriptionAllowed = false;
        		if (BooleanHelper.valueOf(office.getInstitutionConfig().getProperties().get(InstitutionConfigOption.synchronizePrescriptions.name()))) {
        			synchronizePrescriptionAllowed = true; 
        		}
        	}
        	
        	if (synchronizePrescriptionAllowed) {
        		// A "delete" state skips mapping entirely and works only from the data record ID.
        		if ("delete".equalsIgnoreCase(getRecord().getObjectState())) {
        			deleteMedicalData(getRecord().getDataRecordID());
        		} else {
        			prepareAndUploadMedicalData(clientAPI);
        		}
        	} else {
        		log.debug("synchronizePrescriptions not switched on... Data are not loaded into the patient record."); 
        	}
        } else {
            log.debug("Record is not a medication or diagnosis or not the correct and network. Data are not loaded into the patient record.");
        }
    }

    // uploads or updates the record's medical data depending on its object state
    private void prepareAndUploadMedicalData(ClientAPI clientAPI) throws Exception {
   
        log.info("PrepareAndUploadMedicalData objectstate {}.{} with dataRecordID {}.", getRecord().getObjectName(), getRecord().getObjectState(), getRecord().getDataRecordID());
        // For a record that is neither medication nor diagnosis the result stays empty, so the
        // count is 0 and only "Nothing to upload" is logged.
        MdmRecordData medicalData = prepareMedicalData(getRecord());
        if (medicalData != null && medicalData.getMdoCount() > 0) {
            // Used only by the "change" path; the "new" path uploads through the client API.
            MdmRecordService ehr = new MdmRecordService(getInstitutionUid(), getPatient().getVxPatientUid());
            if ("new".equalsIgnoreCase(getRecord().getObjectState())) {
            	// A "new" record is uploaded only when it carries a non-empty data record ID,
            	// passing true as the third argument.
            	if (!StringTools.isEmpty(getRecord().getDataRecordID())) {
            		uploadMedicalData(clientAPI, medicalData, true);
            	} else {
            		log.info("Objectstate wird dataRecordID {} already exists! {}. Data are not loaded into the patient record.", getRecord().getDataRecordID(), getRecord().getObjectState());
            	}

            } else if (!StringTools.isEmpty(getRecord().getDataRecordID())) {
                // Any state other than "new" needs a data record ID, and of those only "change"
                // leads to an update.
                if ("change".equalsIgnoreCase(getRecord().getObjectState())) {
                    updateMedicalData(clientAPI, ehr, medicalData);
                } else {
                    log.warn("Illegal State for Objectstate {} in {} !! Data are not loaded into the patient record.", getRecord().getObjectState(), getRecord().getObjectName());
                }
            } else {
                log.warn("Missing DataRecordId in {} and Objectstate {} !! Data are not loaded into the patient record.", getRecord().getObjectName(), getRecord().getObjectState());
            }
        } else {
            log.info("Nothing to upload for patient {}!", getPatient().getVxPatientUid());
        }
    }

    private MdmRecordData prepareMedicalData(DpMedicalData record) throws ClientException {
        MdmRecordData medicalData = new MdmRecordData();
        // The institution is fetched before the type checks, so the lookup happens even when
        // neither branch applies.
        Institution institution = ClientAPI.getInstitution(getInstitutionUid());
        if (record instanceof DpPatientFileMedicationRecord) {        
            DpPatientFileMedicationRecord dpRecord = (DpPatientFileMedicationRecord) record;
            // The handler is built from the institution, the patient's uid as a string (the
            // patient must have a vx uid) and the record's medical date time. `mapMdmRecordData`
            // then fills the passed `medicalData` from the record.
            DpMedicationHandler.createMdmRecordData(
                institution, getPatient().getVxPatientUid().toString(), dpRecord.getMedicalDateTime(dpRecord), medicalData).mapMdmRecordData((DpPatientFileMedicationRecord) record);
        } else if (record instanceof DpPatientFileDiagnosisRecord) {                    
            DpPatientFileDiagnosisRecord dpRecord = (DpPatientFileDiagnosisRecord) record;
            DpDiagnosisHandler.createMdmRecordData(
                institution, getPatient().getVxPatientUid().toString(), dpRecord.getMedicalDateTime(dpRecord), medicalData).mapMdmRecordData((DpPatientFileDiagnosisRecord) record);
        }        

        // Returned even when neither branch filled it, which callers detect through `getMdoCount`.
        return medicalData;
    }    
}
