/*
 * Rejects a string that is null, empty or longer than a maximum, then runs optional extra checks
 * in order. Each error key is built from a prefix given by the caller, so one class can serve
 * several fields with distinct messages.
 */
package com.minetro.vitax.client.fxAssistant;

import com.jalmenex.cirrus.osgi.common.validation.BaseValidatorCheck;
import com.jalmenex.cirrus.osgi.common.validation.IValidityCheck;

public class AmkStringLengthValidator extends  BaseValidatorCheck<String> {

	
	private final int length;
	private final String ERROR_MSG_PREFIX;
	private IValidityCheck[] validators;
	
	public AmkStringLengthValidator(final int length) {
		this(length, "");
	}
	
	/**
	 * With prefix "STREET" the keys are "STREET_IS_NULL", "STREET_IS_EMPTY" and
	 * "STREET_MAX_LENGTH_REACHED"; the one-argument constructor passes an empty prefix, which
	 * gives keys such as "_IS_EMPTY".
	 */
	public AmkStringLengthValidator(final int length, final String ERROR_MSG_PREFIX) {
		this.length = length;
		this.ERROR_MSG_PREFIX = ERROR_MSG_PREFIX;
	}
	
	@Override
	public boolean isValid(String ctrl) {
		if(ctrl == null) { 	
			this.setErrorMessageKey(ERROR_MSG_PREFIX + "_IS_NULL");
			return false; 
		}
		if(ctrl.isEmpty()) { 	
			this.setErrorMessageKey(ERROR_MSG_PREFIX + "_IS_EMPTY");
			return false; 
		}
		// The limit is inclusive: with length 5, "abcde" passes and a six-character string fails.
		if(ctrl.length() > length) {
			this.setErrorMessageKey(ERROR_MSG_PREFIX + "_MAX_LENGTH_REACHED");
			return false;
		}
		
		if(validators != null && validators.length > 0) {
			// Extra checks run in array order; the first one that fails stops the loop, and its
			// own key is copied into this validator.
			for(IValidityCheck valCheck : validators) {
				if(!valCheck.isValid(ctrl)) {
					this.setErrorMessageKey(valCheck.getErrorMessageKey());
					return false;
				}
			}
		}

		this.setErrorMessageKey("");
		return true;	
	}

	@Override
	public boolean isPlausibility(String ctrl) {
		return true; 
	}
	
	/**
	 * Replaces any array set earlier instead of adding to it.
	 */
	public void additionalValidators(final IValidityCheck... validators) {
		this.validators = validators;
	}

}
