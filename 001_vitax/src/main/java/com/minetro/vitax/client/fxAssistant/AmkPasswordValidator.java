/*
 * Checks a password in stages and sets an error key at the first stage that fails: null (no key
 * set), empty, shorter than eight characters, then a regex for character classes. A pass clears
 * the key, and plausibility always holds.
 */
package com.minetro.vitax.client.fxAssistant;

import com.jalmenex.cirrus.osgi.common.validation.BaseValidatorCheck;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AmkPasswordValidator extends BaseValidatorCheck<String> {

	private final static int MIN_PWD_LENGHT = 8;
	
	@Override
	public boolean isValid(String ctrl) {
		if(ctrl == null) { return false; }
		
		if(ctrl.isEmpty()) { 	
			this.setErrorMessageKey("PASSWORD_IS_EMPTY");
			return false; 
		}
		
		if(ctrl.length() < MIN_PWD_LENGHT) { 	
			setErrorMessageKey("MIN_PWD_LENGTH");
			return false; 
		}
		
		// requires at least one digit, one lower-case and one upper-case letter
		String regex = "((?=.*\\d)(?=.*[a-z])(?=.*[A-Z]).{8,})";
        Pattern pattern = Pattern.compile(regex);
        
        Matcher matcher = pattern.matcher(ctrl);
        
        // matches() must cover the whole string, so "abcdefgh" passes the length check but fails
        // here because it has no digit and no upper-case letter, while "Abcdefg1" passes.
        boolean regexok = matcher.matches();
        if(!regexok){
        	setErrorMessageKey("MIN_PWD_LENGTH");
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
