/*
 * Callback that checks the return code of the dispatch confirmation customfunction run by a host,
 * and reports problems only by logging them. DpConfirmDispatchHandler creates one instance per
 * confirmation and fills in the context fields. Only primarySystem and callFunction are used in
 * the log output; the other fields are just held for the getters.
 */
package com.minetro.vitax.client.data.docportal.handler;

import com.jalmenex.cgmassist.common.MultiHashMap;
import com.minetro.docportal.jdpconnect.DpReturnCode;
import com.minetro.docportal.jdpconnect.IPluginCallbackCustomFunctionListener;
import com.minetro.vitax.client.data.Patient;
import com.minetro.vitax.client.ws.api.data.ClientErrorType;
import com.minetro.vitax.client.ws.api.data.ClientException;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Handler to proceed the result of a customfunction executed by a primary system 
 */
public class DpConfirmDispatchResultHandler implements IPluginCallbackCustomFunctionListener {
	private final static Logger log = LoggerFactory.getLogger(DpConfirmDispatchResultHandler.class);
	
	private final String callFunction;
	private final String toHost;
	private final String primarySystem;
	private final String institutionId;
	private final Patient patient;
	private final String resultInfo;
	/**
	 * Base name that DpConfirmDispatchHandler passes to determineHostCustomfunctionName. Because
	 * the field is static and not final, assigning it changes the name used by every later
	 * confirmation.
	 */
	public static String defaultCustomfunction = "responseOfDispatch";
	
	public DpConfirmDispatchResultHandler(String institutionId, Patient patient, String callFunction, String toHost, String primarySystem,
										  String resultInfo) {
		this.callFunction = callFunction;
		this.toHost = toHost;
		this.primarySystem = primarySystem;
		this.institutionId = institutionId;
		this.patient = patient;
		this.resultInfo = resultInfo;
	}
	
	@Override
    public void 	pluginCallbackCustomFunctionReceived(MultiHashMap<String,Object> result, int rc, String callId) {
        log.debug("pluginCallbackCustomFunctionReceived:rc = {} - callId = {}", rc, callId);
        // That is only a small return for the calling plugin
        try {
            // Zero means success. An unknown receiver, and any code not listed, is turned into a
            // ClientException that is caught just below, so nothing is thrown out of the callback.
            // An unknown customfunction is accepted and only logged at debug level. For example,
            // rc 42, if it matches no constant, becomes UNKNOWN with the message text "42".
            switch (rc) {
                case  0:
                    break;
                case DpReturnCode.DP_CUSTOMFUNCTION_RECEIVER_UNKNOWN:
                    throw new ClientException(ClientErrorType.UNKNOWN_HOST, getPrimarySystem());
                case DpReturnCode.DP_CUSTOMFUNCTION_UNKNOWN:
                    log.debug("CUSTOMFUNCTION_NOT_IMPLEMENTED: {}", getCallFunction());
                    break;
            	default: 
                    throw new ClientException(ClientErrorType.UNKNOWN, Integer.toString(rc));
            }
        } catch (ClientException e) {
            // The log text is the error object's message when there is one and is empty otherwise.
            // The exception is passed along so the stack trace is logged too.
            StringBuilder msg = new StringBuilder();
            if (e.toErrorObject()!=null && StringUtils.isNotEmpty(e.toErrorObject().getErrorMessage())) {
                msg.append(e.toErrorObject().getErrorMessage());
            }
            log.error(msg.toString(), e);
        }
    }

	public String getPrimarySystem() {
		return primarySystem;
	}

	public String getCallFunction() {
		return callFunction;
	}

	public String getToHost() {
		return toHost;
	}

	public String getInstitutionId() {
		return institutionId;
	}

	public String getResultInfo() {
		return resultInfo;
	}

	public Patient getPatient() {
		return patient;
	}
}
