/*
 * A string check whose validity test rejects every input, while its plausibility test accepts
 * every input.
 */
package com.jalmenex.cirrus.osgi.common.validation;

public class OptionalStringValidatorCheck extends BaseValidatorCheck<String> implements
		IValidityCheck<String> {

	@Override
	public boolean isValid(String value) {

		return false;
	}

	@Override
	public boolean isPlausibility(String value) {
		return true;
	}

}
