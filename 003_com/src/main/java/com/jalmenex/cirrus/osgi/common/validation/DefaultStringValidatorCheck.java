/*
 * A string check that keeps the base rules: null or empty is invalid, normalize changes nothing,
 * and every value is plausible.
 */
package com.jalmenex.cirrus.osgi.common.validation;

public class DefaultStringValidatorCheck extends BaseValidatorCheck<String>
		implements IValidityCheck<String> {

	@Override
	public boolean isValid(String value) {
		return super.isValid(value);
	}

	@Override
	public String normalize(String value) {

		return super.normalize(value);
	}

	@Override
	public boolean isPlausibility(String value) {
		return true;
	}

}
