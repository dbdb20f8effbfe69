package com.minetro.vitax.client.data.docportal.handler;

import com.minetro.docportal.jdpconnect.ObjectstateObject;
import com.minetro.vitax.client.DocPortal;
import com.minetro.vitax.client.data.Patient;
import com.minetro.vitax.client.data.docportal.DocPortalEntity;
import com.minetro.vitax.client.data.docportal.DpResponseOfDispatch;
import com.minetro.vitax.client.data.docportal.DpResponseOfDispatchReply;
import com.minetro.vitax.client.ws.api.data.ClientErrorType;
import com.minetro.vitax.client.ws.api.data.ClientException;

import java.util.List;
import java.util.UUID;

import org.apache.commons.collections.CollectionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Performs the confirmation of a dispatch to the host system
 *  
 * @see DpResponseOfDispatch
 *
 */
public abstract class DpConfirmDispatchHandler extends DpHostCustomfunction {
	private final static Logger log = LoggerFactory.getLogger(DpConfirmDispatchHandler.class);
	private final UUID vxInstitutionUid;
	private final Patient patient;
	// AIS id of the host
	private final String primarySystem;
	// the AIS reference number for the request
	private final String callReference;
	private final ClientErrorType dispatchErrorCode;
	private final String dispatchErrorMsg;
	
	/**
	 * dispatchErrorCode must not be null, because confirmDispatch2Host compares it with OK and
	 * sends its ordinal as the error code. Reordering the ClientErrorType constants therefore
	 * changes the numbers the host receives. vxInstitutionUid must not be null either, because its
	 * toString is used when the result handler is built.
	 */
	public DpConfirmDispatchHandler(UUID vxInstitutionUid, Patient patient, String primarySystem, String callReference,
									ClientErrorType dispatchErrorCode, String dispatchErrorMsg) {
		this.vxInstitutionUid = vxInstitutionUid;
		this.patient = patient;
		this.primarySystem = primarySystem;
		this.callReference = callReference;
		this.dispatchErrorCode = dispatchErrorCode;
		this.dispatchErrorMsg = dispatchErrorMsg;
	}

	/**
	 * Confirms a dispatch from the result provided by the AIS
	 * @throws ClientException
	 */
	public int confirmDispatch2Host() throws ClientException {
		// Create the customfunction for the DocPortal with all data provided

		// DpResponseOfDispatch which is used as the ObjectStateObject in DocPortal
		DpResponseOfDispatch orderObject = new DpResponseOfDispatch();

		// set an objectId
		orderObject.setObjectId(UUID.randomUUID().toString());
		// this is the host, the ID must be determined via a list, known hosts from the docportal
		orderObject.setOrigin(getPrimarySystem());
		// The origin ID is looked up by the same primary system name that is set as the origin
		// just above.
		orderObject.setOriginId(DocPortal.getInstance().findHostIdByName(getPrimarySystem()));
		// the number of the request at vitax-ais
		orderObject.setCallReference(getCallReference());
		// Informationen über den Erfolg (true) oder Misserfolg (false) der Dispensation an den AIS melden
		orderObject.setDispatchRealized(ClientErrorType.OK == getDispatchErrorCode());
		// Fehlercode
		orderObject.setDispatchErrorCode(getDispatchErrorCode().ordinal());
		// Fehlermeldung
		orderObject.setDispatchErrorMsg(getDispatchErrorMsg());
		
		// The subclass decides what is sent. A null or empty list means nothing is sent at all and
		// -1 is returned.
		List<ObjectstateObject> results = prepareDispatchData(orderObject); 
		
		// Execute the return dispatch
		return sendConfirmDispatch2Host(results, orderObject, getCallReference());
	}
	
	/** 
	 * Prepare the objectstateObjects of MDOs for sending them to the host system
	 * @throws ClientException
	 * @param orderObject object to send as an objectState
	 */
	public abstract List<ObjectstateObject> prepareDispatchData(DpResponseOfDispatch orderObject) throws ClientException;
	
	/**
	 * Send the ConfirmDispatch objectstates and objects to the host
	 * @param results the objectstates to add
	 * @param orderObject the objectstate with the meta information of the dispatch result
	 * @param resultInfo additional information for debugging
	 * @throws ClientException
	 */
	private int sendConfirmDispatch2Host(List<ObjectstateObject> results, DpResponseOfDispatch orderObject, String resultInfo) throws ClientException {
		// -1 stays as the result when there is nothing to send. Any other value is the return code
		// of the customfunction call.
		int rc = -1;
		if (CollectionUtils.isNotEmpty(results)) {
    		// create a reply to provide the results
	    	DpResponseOfDispatchReply reply = new DpResponseOfDispatchReply(orderObject.getObjectId());
			// add all MDOs to the reply
	    	Integer part = 0;
	    	// The objects are sent in list order, one at a time, before the confirming
	    	// customfunction is called. The part counter starts at 0 and is carried through
	    	// addPartAnnotation, so each object is annotated with its position out of
	    	// results.size().
	    	for (ObjectstateObject result : results) {
	    		part = DocPortalEntity.addPartAnnotation(result, part, results.size());
	    		reply.sendReply2DocPortal(result);
			}
				    	
	    	// confirm the success of the dispatch
			String customfunctionName =	determineHostCustomfunctionName(DpConfirmDispatchResultHandler.defaultCustomfunction);		
			log.debug("Call customfunction {} to response result", customfunctionName);
			// The rc returned here is the result of issuing the call. The host's own result
			// arrives later in DpConfirmDispatchResultHandler, which only logs it. The
			// callReference is passed as resultInfo for debugging.
			rc = reply.sendComplexCustomfunction2Host(new DpConfirmDispatchResultHandler(getVxInstitutionUid().toString(), patient, customfunctionName, orderObject.getOrigin(), getPrimarySystem(), resultInfo), 
			  									  orderObject.getOrigin(), 
			  									  customfunctionName, 				        			
			  									  false, 		// this is a "simple" customFunction, there is no need to be annotated as a complex one				        			
			  									  resultInfo	// any meta information. It is not used further beside being copied to the callback later				        								
					);
    	}
		// return the result code of the request
		return rc;
	}
	
	public UUID getVxInstitutionUid() {
		return vxInstitutionUid;
	}

	public String getPrimarySystem() {
		return primarySystem;
	}

	public String getCallReference() {
		return callReference;
	}

	public ClientErrorType getDispatchErrorCode() {
		return dispatchErrorCode;
	}

	public String getDispatchErrorMsg() {
		return dispatchErrorMsg;
	}

	public Patient getPatient() {
		return patient;
	}

}
