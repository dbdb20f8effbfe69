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
 * Reply for invoice calls that records each error with the invoice handler before sending it on.
 */
public class DpEsInvoiceCfReply extends DocPortalCustomFunctionReply<DpEsInvoice> {

    private static final Logger log = LoggerFactory.getLogger(DpEsInvoiceCfReply.class);

    public DpEsInvoiceCfReply(String callId) {
        super(log, callId, DpEsInvoice.class);
    }

    /**
     * If an error occurs, notify the OS that it failed.
     *
     * @param functionReturnCode The return code of the custom function, which was not OK.
     * @param causeObject The ObjectstateObject that caused the error.
     * @param recording the handler the error is recorded with
     */
    public void createAndSendDpErrorCustomFunction(int functionReturnCode, ObjectstateObject causeObject, InvoiceRecordingHandler recording) {
        // causeObject must not be null. Its originid annotation selects which last error is
        // fetched.
        String originId = causeObject.getObjectAnnotationValue("originid");
        ErrorObject error = DocPortal.getInstance().getDocPortalAPI().getLastError(originId);
        DpClientError dpClientError = new DpClientError(causeObject, error, functionReturnCode, getCallId());
        // Recording happens before the superclass sends, so the error is already recorded even if
        // sending throws.
        recording.error(dpClientError, ProcessingStateType.RETURN);
        super.createAndSendDpErrorCustomFunction(functionReturnCode, causeObject);
    }

    /**
     * Due to a client-side failure, a ClientException has occurred. Handle this error here
     *
     * @param exn the client-side exception
     * @param recording the handler the error is recorded with
     */
    public void createAndSendClientErrorCustomFunction(ClientException exn, InvoiceRecordingHandler recording) {
        // The client error is recorded with the RETURN state, as in the DocPortal error path,
        // before the superclass sends it.
        DpClientError dpClientError = new DpClientError(exn, getCallId());
        recording.error(dpClientError, ProcessingStateType.RETURN);
        super.createAndSendClientErrorCustomFunction(exn);
    }
}
