/*
 * Checked exception that carries a ClientErrorType plus an optional detail and inner stack trace
 * string, and turns them into a localized message or an ErrorObject. Every constructor funnels
 * into the three-argument one, which rejects a null type, so errorType is never null afterwards.
 * Both message methods build their text from the type's localized description, not from any
 * message stored in Throwable.
 */
package com.minetro.vitax.client.ws.api.data;

import com.minetro.vitax.resources.Localizer;

public class ClientException extends Exception implements IClientException {
	/**
	 * Hashes only the three own fields, matching equals. Throwable state, such as the cause or the
	 * captured frames, plays no part.
	 */
	@Override
	public int hashCode() {
	    final int prime = 31;
	    int result = 1;
	    result = prime * result + ((errorDetail == null) ? 0 : errorDetail.hashCode());
	    result = prime * result + ((errorType == null) ? 0 : errorType.hashCode());
	    result = prime * result + ((stackTrace == null) ? 0 : stackTrace.hashCode());
	    return result;
	}

	@Override
	public boolean equals(Object obj) {
	    if (this == obj)
		return true;
	    if (obj == null)
		return false;
	    if (getClass() != obj.getClass())
		return false;
	    ClientException other = (ClientException) obj;
	    if (errorDetail == null) {
		if (other.errorDetail != null)
		    return false;
	    } else if (!errorDetail.equals(other.errorDetail))
		return false;
	    if (errorType == null) {
		if (other.errorType != null)
		    return false;
	    } else if (!errorType.equals(other.errorType))
		return false;
	    if (stackTrace == null) {
		if (other.stackTrace != null)
		    return false;
	    } else if (!stackTrace.equals(other.stackTrace))
		return false;
	    return true;
	}

	/**
	 * Shared instance for the OK type. Because it is an Exception, it records the stack of
	 * whatever first triggers initialization of this class.
	 */
	public static final ClientException OK = new ClientException(ClientErrorType.OK);
	
	private static final long serialVersionUID = 4778008793323788157L;

	private final ClientErrorType errorType;
	private final String errorDetail;
	private final String stackTrace;
	
	/**
	 * The shorter constructors pass empty strings, so detail and stack trace are empty rather than
	 * null unless a caller passes null explicitly.
	 */
	public ClientException(ClientErrorType errorType) {
		this(errorType, "", "");
	}
	public ClientException(ClientErrorType errorType, String errorDetail) {
		this(errorType, errorDetail, "");
	}
	public ClientException(ClientErrorType error, String errorDetail, String stackTrace) {
		if (error == null){
			throw new IllegalArgumentException(Localizer.format(ClientErrorMessage.MISSING_ERROR_TYPE));
		}
		this.errorType = error;
		this.errorDetail = errorDetail;
		this.stackTrace = stackTrace;
	}
	
	/**
	 * An already localized User-understandable error string is returned as message.
	 */
	@Override
    public String getMessage() {
		// The detail is appended in parentheses only when it is neither null nor empty.
		final String detail = getErrorDetail();
		if (detail == null || detail.isEmpty()) {
			return getErrorType().getDescription();
		}
		// For a description D and a detail abc, the result is D (abc).
		return getErrorType().getDescription() + " (" + detail + ")";
	}
	/**
	 * An already localized User-understandable error string is returned as message.
	 */
	@Override
    public String getLocalizedMessage() {
		return getMessage();
	}
	
	/**
	 * Please see {@link ClientErrorType} for details;
	 */
	@Override
    public ClientErrorType getErrorType() {
		return errorType;
	}
	@Override
	public String getErrorDetail(){
		return errorDetail;
	}
	@Override
	public String getInnerStackTrace(){
		return stackTrace;
	}
	
	@Override
	public ErrorObject toErrorObject() {
		final ErrorObject obj = new ErrorObject();
		// The code is the type's ordinal, for example 2 for ILLEGAL_SESSION_ID, so reordering
		// ClientErrorType changes the codes sent out. The message text equals getMessage without
		// the detail.
		obj.setErrorCode(getErrorType().ordinal());
		obj.setErrorMessage(ClientErrorType.getDescription(getErrorType().ordinal()));
        obj.setErrorDetails(getErrorDetail());
		return obj;
	}

}
