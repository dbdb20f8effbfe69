package com.jalmenex.cirrus.osgi.common.validation;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class EMailValidatorCheck extends BaseValidatorCheck<String> implements
		IValidityCheck<String> {

	@Override
	public boolean isValid(String value) {

		if (!super.isValid(value)) {
			// Set on the failure path only, so a later successful check does not reset the key.
			this.errorMessageKey = "EMAIL_IS_EMPTY";
			return false;
		}
		
		String regex = "^[^@]+@[^@]{3,}\\.[^\\.@0-9]{2,}$";
		/**
		 * 
		 * "^"					Zeilenstart
		 * [^@]+				beliebig viele Zeichen, welche nicht '@' sind
		 * @					Ein '@'
		 * 
		 * [^@]{3,}				Beliebig viele Zeichen (mind. 3), welche nicht '@' sind
		 * \.					'.'
		 * 
		 * [^\.@0-9]{2,}$		Beliebig viele Zeichen (mind. 2), welche weder '.', '@' oder Nummer sind
		 * 
		 * Beipsiele validate
		 * 	ab.c@def.gh
		 * Beipsiele NICHT validate
		 * 	d@ee.zWRG4
		 */
		Pattern pattern = Pattern.compile(regex);
		Matcher machter = pattern.matcher(value);
		
		boolean matches = machter.matches();
		if ( !matches ) {
			this.errorMessageKey = "WRONG_EMAIL_ADDRESS";
		}
		
		return matches ;
	}

	@Override
	public String normalize(String value) {

		return  super.normalize(value);
	}

	@Override
	public boolean isPlausibility(String value) {
		return true;
	}

}
