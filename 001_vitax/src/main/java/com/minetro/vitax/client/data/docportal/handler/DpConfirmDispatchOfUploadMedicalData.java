package com.minetro.vitax.client.data.docportal.handler;

import com.minetro.docportal.jdpconnect.ObjectstateObject;
import com.minetro.vitax.client.data.Patient;
import com.minetro.vitax.client.data.docportal.DpResponseOfDispatch;
import com.minetro.vitax.client.data.docportal.DpUploadMedicalData;
import com.minetro.vitax.client.data.docportal.HostActionType;
import com.minetro.vitax.client.data.docportal.medical.DpEPrescription;
import com.minetro.vitax.client.data.docportal.medical.DpIncapacityToWorkCertificate;
import com.minetro.vitax.client.data.docportal.medical.DpMedicalData;
import com.minetro.vitax.client.medical.api.MdmRecordData;
import com.minetro.vitax.client.medical.api.MdmRecordService;
import com.minetro.vitax.client.ws.api.data.ClientErrorType;
import com.minetro.vitax.client.ws.api.data.ClientException;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.apache.commons.collections.CollectionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Reponse to a dispatch with sending the results back to DocPortal
 * @see DpResponseOfDispatch 
 * @see DpMedicalData 
 */
public class DpConfirmDispatchOfUploadMedicalData extends DpConfirmDispatchHandler  {

	private final static Logger log = LoggerFactory.getLogger(DpConfirmDispatchOfUploadMedicalData.class);

	private final String netId;
	private final MdmRecordData mdmRecordData;

	/**
	 * Creating the instance performs the whole confirmation, and the instance is not kept. Any
	 * ClientException from the dispatch reaches the caller.
	 */
	public static void confirm(UUID vxInstitutionUid, Patient patient, String netId, MdmRecordData mdmRecordData, String primarySystem, String callReference,
	    			              						  ClientErrorType dispatchErrorCode, String dispatchErrorMsg) throws ClientException {
		new DpConfirmDispatchOfUploadMedicalData(vxInstitutionUid, patient, netId, mdmRecordData, primarySystem, callReference, dispatchErrorCode, dispatchErrorMsg);
	}
	
	/**
	 * Constructor
	 * @param vxInstitutionUid the ID of thr actual institution
	 * @param patient the patient dataset including IDs
	 * @param netId the ID of the HCL Device for all used in the net; use the AIS generated ID-
	 * @param mdmRecordData the dataset of the MDOs for sending to the host system
	 * @param primarySystem the primary system of that institution
	 * @param callReference the unique ID of the "action" to determine the request and response
	 * @param dispatchErrorCode the error code on a error during the dispatching process
	 * @param dispatchErrorMsg additional error information for an error during an error during the dispatching process
	 * @throws ClientException
	 */
	private DpConfirmDispatchOfUploadMedicalData(UUID vxInstitutionUid, Patient patient, String netId, MdmRecordData mdmRecordData, String primarySystem, String callReference,
	    			ClientErrorType dispatchErrorCode, String dispatchErrorMsg) throws ClientException {
		super(vxInstitutionUid, patient, primarySystem, callReference, dispatchErrorCode, dispatchErrorMsg);
		this.netId = netId;
		this.mdmRecordData = mdmRecordData;

		// This call must stay after netId and mdmRecordData are assigned, because
		// prepareDispatchData, reached through confirmDispatch2Host, reads both fields.
		confirmDispatch2Host();
	}

	/** 
	 * Prepare the objectstateObjects of MDOs for sending them to the host system
	 * Idea: the objectstate is the UploadMedicalData, the result is a number of objectstates as MedicalData objects
	 * @param orderObject object to send as an objectState
	 */
	@Override
	public List<ObjectstateObject> prepareDispatchData(DpResponseOfDispatch orderObject) throws ClientException {
		// Passes the instance's own record data, institution and patient to the worker method.
		return prepareDispatchData(mdmRecordData, orderObject, getVxInstitutionUid(), getPatient());
	}

	/**
	 * Create the dataset for SaveObjectState with MedicalData records as a result of confirming a dispatch
	 * @param orderObject The order object as the status of the dispatch process "ResponseOfDispatch" 
	 * @param institutionUid The ID of the actual institution as the owner of the dataset
	 * @param patient the patient for which the data set must be created
	 * @return a dataset of all objectState and objects for DocPortal to save the content of the UploadMedicalData for later use 
	 * @throws ClientException
	 */
	private List<ObjectstateObject> prepareDispatchData(MdmRecordData mdmRecordData, DpResponseOfDispatch orderObject, UUID institutionUid, Patient patient) throws ClientException {
		// Build all objects from the list
		List<ObjectstateObject> results = new ArrayList<ObjectstateObject>();

		// With null or empty medical data, an empty list is returned. The base class then sends
		// nothing and returns -1.
		if (mdmRecordData!=null && mdmRecordData.getMedicalData()!=null && mdmRecordData.getMedicalData().size()>0) {
			// add the orderObject as the objectstateObject into the result list
			ObjectstateObject objectstateObject = orderObject.toObjectstateObject(orderObject.getObjectId(), orderObject.getOriginId(), "save");
			// The order object goes first, so it is the first part sent. Every following object is
			// sent in the order it is added.
			results.add(objectstateObject);    							

	        // create all DocPortal objects for every MDO    							
			MdmRecordService mdmRecordService = new MdmRecordService(institutionUid, patient);
			// getResponseMdos is only read after this call.
			orderObject.createObjectstatesFromMedicalData(mdmRecordService, mdmRecordData);

			// If no response MDOs are present, only the order object is returned and no
			// UploadMedicalData object is created.
			if (CollectionUtils.isNotEmpty(orderObject.getResponseMdos())) {
				// A new ID is created on each call. Every non-EPrescription MDO uses it as its
				// parent.
				String idOfUploadMedicalData = UUID.randomUUID().toString();
				String nameOfUploadMedicalData = HostActionType.UploadMedicalData.getName();
				DpUploadMedicalData uploadInfo = new DpUploadMedicalData();
				// This uses the same institution as the institutionUid parameter, since both come
				// from getVxInstitutionUid(). The patient UID is optional, while the AIS number is
				// always copied.
				uploadInfo.setVxInstitutionUid(getVxInstitutionUid().toString());
				if (patient.getVxPatientUid()!=null)
					uploadInfo.setVxPatientUid(patient.getVxPatientUid().toString());
				uploadInfo.setAisPatientNumber(patient.getAisId());
				uploadInfo.setNetId(netId);
				uploadInfo.setParentName(orderObject.getObjectName());
				uploadInfo.setParentId(orderObject.getObjectId());
				results.add(uploadInfo.toObjectstateObject(idOfUploadMedicalData, nameOfUploadMedicalData, "save"));
				
				// add all MDOs to the reply
		    	for (DpMedicalData dpMdo : orderObject.getResponseMdos()) {
		    		
		    		// Special case: EPrescription has a own list of ObjectstateObjects, which must not be "saved" with uploadMedicalData, but as an own document
		    		if (dpMdo instanceof DpEPrescription) {
		    			// The parent must be set before toObjectstateObjects builds the
		    			// EPrescription's objects.
		    			dpMdo.setParentId(uploadInfo.getObjectId());
		    			dpMdo.setParentName(uploadInfo.getObjectName());
		    			results.addAll(dpMdo.toObjectstateObjects(UUID.randomUUID().toString(), orderObject.getOriginId(), "save"));
		    			
		    		} else {
			    		// Each MDO gets a new random object ID.
			    		ObjectstateObject object = dpMdo.toObjectstateObject(UUID.randomUUID().toString(), orderObject.getOriginId(), "save");
			    		object.setParentObject(nameOfUploadMedicalData, idOfUploadMedicalData);
					    results.add(object);
					    
					    // DpIncapacityToWorkCertificate has a own data set as a further object
			    		if (dpMdo instanceof DpIncapacityToWorkCertificate) {
			    			// The certificate records are built from the object created just
			    			// above, and are added directly after it.
			    			List<ObjectstateObject> incapacityRecords = ((DpIncapacityToWorkCertificate)dpMdo).createObjectStateObjects(object, (DpIncapacityToWorkCertificate)dpMdo, "save");
			    			if (CollectionUtils.isNotEmpty(incapacityRecords))
			    				results.addAll(incapacityRecords);
			    		}
		    		}							        						
		    	}
			}
		} else {
			log.warn("There are no MDOs to return to the AIS\u00b0");
		}    							
		return results;
	}
}
