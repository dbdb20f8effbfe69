/*
 * Checks a login name: null is rejected without setting a key, an empty name or one shorter than
 * three characters is rejected with its own key, and a pass clears the key; plausibility always
 * holds.
 */
package com.minetro.vitax.client.fxAssistant;

import com.jalmenex.cirrus.osgi.common.validation.BaseValidatorCheck;

public class AmkLoginNameValidator extends BaseValidatorCheck<String> {

	private final static int MIN_LENGHT = 3;
	
	@Override
	public boolean isValid(String ctrl) {
		if(ctrl == null) { return false; }
		
		if(ctrl.isEmpty()) { 	
			this.setErrorMessageKey("LOGINNAME_IS_EMPTY");
			return false; 
		}
		
		// The minimum is inclusive: "ab" fails with LOGINNAME_MIN_LENGTH and "abc" passes.
		if(ctrl.length() < MIN_LENGHT) { 	
			setErrorMessageKey("LOGINNAME_MIN_LENGTH");
			return false; 
		}

		setErrorMessageKey("");
		return true;	
	}

	@Override
	public boolean isPlausibility(String ctrl) {		
		return true; 
	}

}
