package com.jalmenex.cirrus.osgi.common.validation;

public class OnlyStringValidatorCheck extends BaseValidatorCheck<String>
		implements IValidityCheck<String> {

	private IValidityCheck<String> validityCheck;

	public OnlyStringValidatorCheck() {

	}

	public OnlyStringValidatorCheck(IValidityCheck<String> validityCheck) {
		this.validityCheck = validityCheck;
	}

	@Override
	public boolean isValid(String value) {
		
		// When required, the base null/empty check runs first, then the wrapped check if present.
		if ( isRequired() ) {
			if ( !super.isValid(value) ) {
				return false;
			}
			return validityCheck == null || validityCheck.isValid(value);
		
			// Value ist ein NICHT required string
		} else {

			// When optional, null or empty always passes. Otherwise the wrapped check decides, and
			// without one any text passes.
			if ( value == null || value != null && value.length() == 0) {
				return true;
			}

			if ( validityCheck != null ) {
				
				if ( value != null && value.length() > 0)
					return  validityCheck.isValid(value);
			}
			
			return true;
		}

	
	}


	@Override
	public boolean isPlausibility(String value) {
		return true;
	}

}
