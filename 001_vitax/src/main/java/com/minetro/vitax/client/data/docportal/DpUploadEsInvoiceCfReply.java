package com.minetro.vitax.client.data.docportal;

import com.minetro.docportal.jdpconnect.ObjectstateObject;
import com.minetro.vitax.client.DocPortal;
import com.minetro.vitax.client.api.DocPortalCustomFunctionReply;
import com.minetro.vitax.client.data.InvoiceRecordingHandler;
import com.minetro.vitax.client.data.ProcessingStateType;
import com.minetro.vitax.client.ws.api.data.ClientException;
import com.minetro.vitax.client.ws.api.data.ErrorObject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Reply for DpUploadEsInvoice custom functions. Each error is recorded with state RETURN before
 * the base class creates and sends the action.
 */
public class DpUploadEsInvoiceCfReply extends DocPortalCustomFunctionReply<DpUploadEsInvoice> {
	private static final Logger log = LoggerFactory.getLogger(DpUploadEsInvoiceCfReply.class);

	public DpUploadEsInvoiceCfReply(String callId) {
		super(log, callId, DpUploadEsInvoice.class);
	}
	
    /**
	 * Record the DocPortal error, then create a custom function action object and send it to DocPortal.
	 * 
	 * @param functionReturnCode The return code of the failed function.
	 * @param causeObject The object state object that caused the error.
	 * @param recording The handler recording the error.
	 */
	public void createAndSendDpErrorCustomFunction(int functionReturnCode, ObjectstateObject causeObject,InvoiceRecordingHandler recording) {

		// causeObject must not be null; the last DocPortal error is looked up by its "originid"
		// annotation.
		ErrorObject error = DocPortal.getInstance().getDocPortalAPI().getLastError(causeObject.getObjectAnnotationValue("originid"));
		DpClientError dpClientError=new DpClientError(causeObject,error,functionReturnCode,getCallId());
		
		// Recorded before the base call, so the error is in the recording before the custom
		// function is sent.
		recording.error(dpClientError,ProcessingStateType.RETURN);

		super.createAndSendDpErrorCustomFunction(functionReturnCode, causeObject);
	}

	
	
	/**
	 * Record the client error, then create a custom function action object and send it to DocPortal.
	 * 
	 * @param exn A client exception.
	 * @param recording The handler recording the error.
	 */
	public void createAndSendClientErrorCustomFunction(ClientException exn,InvoiceRecordingHandler recording) {
		
		// Wraps the exception with this reply's call id so the record can be matched to the call.
		DpClientError dpClientError=new DpClientError(exn,getCallId());
		recording.error(dpClientError,ProcessingStateType.RETURN);

		super.createAndSendClientErrorCustomFunction(exn);
	}

	
}
