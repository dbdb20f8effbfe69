/*
 * The default value check: a value is valid unless it is null or an empty string. The normalize
 * method returns the value unchanged. The message key and required flag are plain properties.
 */
package com.jalmenex.cirrus.osgi.common.validation;

public abstract class BaseValidatorCheck<T> implements IValidityCheck<T> {
	public String errorMessageKey = "";

	/**
	 * The base isValid ignores this flag, so subclasses decide what it means.
	 */
	public boolean isRequired;

	public BaseValidatorCheck() {
	}

	/**
	 * @param errorMsgKey
	 */
	public BaseValidatorCheck(String errorMsgKey) {

		this.errorMessageKey = errorMsgKey;
	}

	public String getErrorMessageKey() {

		return errorMessageKey;
	}

	public void setErrorMessageKey(String errorMessageKey) {
		this.errorMessageKey = errorMessageKey;
	}

	@Override
	public boolean isValid(T value) {
		
		if ( value == null) {
			return false;
		}
		
		// Only length zero fails, so a string of blanks such as " " is valid.
		if ( value instanceof String && value != null && ((String)value).isEmpty() ) {
			return false;
		}
		
		return true;
	}

	@Override
	public T normalize(T value) {

		return value;
	}

	public boolean isRequired() {
		return isRequired;
	}

	public void setRequired(boolean isRequired) {
		this.isRequired = isRequired;
	}

}
