/*
 * Converts a failure into a DpError and from there into a new ObjectstateObject. The constructors
 * fill code, message and context either from a request plus an ErrorObject and a function return
 * code, or from a ClientException. createObjectStateObject then copies those values into an object
 * with a fresh random id.
 */
package com.minetro.vitax.client.data.docportal;

import com.minetro.docportal.jdpconnect.ObjectstateObject;
import com.minetro.vitax.client.ws.api.data.ClientErrorType;
import com.minetro.vitax.client.ws.api.data.ClientException;
import com.minetro.vitax.client.ws.api.data.ErrorObject;

import java.util.UUID;

import org.apache.commons.lang3.StringUtils;

public class DpClientError {

	private DpError dpError = new DpError();

	public DpClientError(final ObjectstateObject request, ErrorObject error, final Integer functionReturnCode) {
		this(request, error, functionReturnCode, null);
	}

	public DpClientError(final ObjectstateObject request, ErrorObject error, final Integer functionReturnCode, final String callId) {
		dpError.mapDpEntity(request);
		// && binds tighter than ||, so the return code is used when error is null, or when its
		// code is 0 and the return code is nonzero; functionReturnCode must be non-null in that
		// case. Codes 0 and 5 give "5", while codes 0 and 0 take the ErrorObject branch.
		if (error == null || error.getErrorCode() == 0 && functionReturnCode.intValue() != 0) {
			dpError.setModuleErrorCode(Integer.toString(functionReturnCode.intValue()));
			dpError.setErrorMessage(ClientErrorType.getDescription(functionReturnCode));
		} else {
			dpError.setModuleErrorCode(Integer.toString(error.getErrorCode()));
			String msg = error.getErrorMessage();
			if (StringUtils.isNotEmpty(error.getErrorDetails())) {
				msg += " (" + error.getErrorDetails() + ")";
			}
			dpError.setErrorMessage(msg);
		}
		// The call id wins over the request's object id; with both null the context stays unset.
		if (callId != null) {
			dpError.setErrorContext(callId);
		} else if (request.getObjectId() != null) {
			dpError.setErrorContext(request.getObjectId());
		}
	}

	public DpClientError(final ClientException exn, final String callId) {
		if (exn != null) {
			dpError.setModuleErrorCode(Integer.toString(exn.getErrorType().ordinal()));
			String msg = exn.getErrorType().name();
			// The exception message wins over the detail, and only one of them is appended.
			// Ordinal 3 with message "timeout" gives code "3" and "<type name> (timeout)".
			if (StringUtils.isNotEmpty(exn.getMessage())) {
				msg += " (" + exn.getMessage() + ")";
			} else if (StringUtils.isNotEmpty(exn.getErrorDetail())) {
				msg += " (" + exn.getErrorDetail() + ")";
			}
			dpError.setErrorMessage(msg);
		}
		if (callId != null) {
			dpError.setErrorContext(callId);
		}
	}

	public DpError getDpError() {
		return dpError;
	}

	public ObjectstateObject createObjectStateObject() {
		final ObjectstateObject errorObject = new ObjectstateObject(UUID.randomUUID().toString(), HostActionType.DpError.getName(), "new");
		errorObject.setParentObject(dpError.getObjectName(), dpError.getObjectId());
		errorObject.addProperty("moduleerrorcode", dpError.getModuleErrorCode());
		errorObject.addProperty("errormessage", dpError.getErrorMessage());
		errorObject.addProperty("errorcontext", dpError.getErrorContext());
		errorObject.addAnnotation("nomemorydb", "true");
		if (dpError.getOriginId() != null) {
			errorObject.addAnnotation("destination", dpError.getOriginId());
		}
		return errorObject;
	}
}
