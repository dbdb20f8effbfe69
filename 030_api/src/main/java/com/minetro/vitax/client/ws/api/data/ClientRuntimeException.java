/*
 * Unchecked counterpart of ClientException for methods that cannot declare checked exceptions. It
 * holds the same error type, detail and inner stack trace fields and builds its message and
 * ErrorObject the same way. All constructors reach the three-argument one, which throws
 * IllegalArgumentException when the type is null, so getErrorType never returns null.
 */
package com.minetro.vitax.client.ws.api.data;

import com.minetro.vitax.resources.Localizer;
import com.minetro.vitax.util.StringTools;

/**
 * Exceptions based on this class are to be used in case no checked exceptions
 * can be thrown by a method.
 */
public class ClientRuntimeException extends RuntimeException implements IClientException {
	
	/**
	 * Covers the same three fields as equals, so exceptions that are equal by type, detail and
	 * stack trace string share a hash.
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
	    ClientRuntimeException other = (ClientRuntimeException) obj;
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
	 * Changing this value stops previously serialized instances from deserializing.
	 */
	private static final long serialVersionUID = 4778008793323788157L;

	private final ClientErrorType errorType;
	private final String errorDetail;
	private final String stackTrace;
	
	/**
	 * Detail and stack trace default to empty strings here.
	 */
	public ClientRuntimeException(ClientErrorType errorType) {
		this(errorType, "", "");
	}
	public ClientRuntimeException(ClientErrorType errorType, String errorDetail) {
		this(errorType, errorDetail, "");
	}
	public ClientRuntimeException(ClientErrorType error, String errorDetail, String stackTrace) {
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
		String msg = getErrorType().getDescription();
		// The detail is appended in parentheses only when StringTools.isEmpty reports it as
		// non-empty. For a description D and a detail abc, the message is D (abc).
		if (!StringTools.isEmpty(getErrorDetail())) {
			msg += " (" + getErrorDetail() + ")";
		}
		return msg;
	}
	/**
	 * An already localized User-understandable error string is returned as message.
	 */
	@Override
    public String getLocalizedMessage() {
		// Repeats the getMessage logic instead of delegating to it, so any change to the message
		// format must be made in both methods.
		String msg = getErrorType().getDescription();
		if (!StringTools.isEmpty(getErrorDetail())) {
			msg += " (" + getErrorDetail() + ")";
		}
		return msg;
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
		ErrorObject obj = new ErrorObject();
		// The error code is the ordinal of the type, for example 1 for UNKNOWN, so the order of
		// the ClientErrorType constants fixes the codes.
		obj.setErrorCode(getErrorType().ordinal());
		obj.setErrorMessage(ClientErrorType.getDescription(getErrorType().ordinal()));
        obj.setErrorDetails(getErrorDetail());
		return obj;
	}
}
