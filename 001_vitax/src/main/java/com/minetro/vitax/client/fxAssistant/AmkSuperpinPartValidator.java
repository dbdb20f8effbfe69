/*
 * Checks one superpin part: null is rejected without setting a key, an empty part or one shorter
 * than six characters is rejected with its own key, and a pass clears the key; plausibility always
 * holds.
 */
package com.minetro.vitax.client.fxAssistant;

import com.jalmenex.cirrus.osgi.common.validation.BaseValidatorCheck;

public class AmkSuperpinPartValidator extends BaseValidatorCheck<String> {

	private int MIN_LENGHT = 6;
	
	@Override
	public boolean isValid(String ctrl) {
		if(ctrl == null) { return false;}
		
		if(ctrl.isEmpty()) { 	
			this.setErrorMessageKey("PART_SUPERPIN_IS_EMPTY");
			return false; 
		}
		
		if(ctrl.length() < MIN_LENGHT) { 	
			setErrorMessageKey("PART_MIN_SUPERPIN_LENGTH");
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
