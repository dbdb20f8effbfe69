package com.minetro.vitax.client.ws.api.data;

import com.minetro.vitax.resources.Label;

/**
 * This list contains the available error messages (including exception messages) 
 * that are not part of the client error type list {@link ClientErrorType}.
 * Please see {@link ClientException} for details.
 */
public enum ClientErrorMessage implements Label {

	/**
	 * An exception was thrown that calls for an error type, but the
	 * error type was missing (i.e. null)
	 */
	MISSING_ERROR_TYPE,
	/**
	 * An ID (e.g. calendarId or bookableTimeExId etc) has invalid structure or null value.
	 */
	INVALID_ID,
	/**
	 * A method call was canceled, since the client is shutting down
	 */
	IS_SHUTTING_DOWN;
	
	/**
	 * Texts for these come from the "ErrorMessage" bundle, which is kept separate from the
	 * "ErrorCode" bundle used by ClientErrorType.
	 */
	@Override
	public String getBundle() {
		return "ErrorMessage";
	}

	/**
	 * The label is the constant name, so renaming a constant needs the same rename in the bundle.
	 */
	@Override
	public String getLabel() {
		return name();
	}

	@Override
	public String getPackage() {
		return "client";
	}

}
