package com.minetro.vitax.client.ws.api.data;

import java.io.Serializable;

/**
 * Describes the last error of a session: the ClientErrorType ordinal as code, its description
 * and details.
 */
public class ErrorObject extends WsObject implements Serializable {

	private static final long serialVersionUID = 1L;

	private int errorCode;

	private String errorMessage;

	private String errorDetails;

	/**
	 * @return the error of a call with an unknown session id
	 */
	public static ErrorObject illegalSessionId() {
		return create(ClientErrorType.ILLEGAL_SESSION_ID);
	}

	/**
	 * @return the error of a call while the client shuts down
	 */
	public static ErrorObject isShuttingDown() {
		return create(ClientErrorType.IS_SHUTTING_DOWN);
	}

	private static ErrorObject create(ClientErrorType type) {
		final ErrorObject obj = new ErrorObject();
		obj.setErrorCode(type.ordinal());
		obj.setErrorMessage(ClientErrorType.getDescription(type.ordinal()));
		return obj;
	}

	public int getErrorCode() {
		return errorCode;
	}

	public void setErrorCode(int errorCode) {
		this.errorCode = errorCode;
	}

	public String getErrorMessage() {
		return errorMessage;
	}

	public void setErrorMessage(String errorMessage) {
		this.errorMessage = errorMessage;
	}

	public String getErrorDetails() {
		return errorDetails;
	}

	public void setErrorDetails(String errorDetails) {
		this.errorDetails = errorDetails;
	}
}
