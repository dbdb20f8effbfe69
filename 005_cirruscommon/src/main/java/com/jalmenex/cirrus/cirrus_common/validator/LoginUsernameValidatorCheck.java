/*
 * Accepts any non-null, non-empty username. It neither calls the base check nor sets an error key.
 */
package com.jalmenex.cirrus.cirrus_common.validator;

import com.jalmenex.cirrus.osgi.common.validation.BaseValidatorCheck;
import com.jalmenex.cirrus.osgi.common.validation.IValidityCheck;

/** Prüft den Loginusername. <br>
 * 
 * */
public class LoginUsernameValidatorCheck extends BaseValidatorCheck<String> implements IValidityCheck<String> {

    public LoginUsernameValidatorCheck() {
        super();
    }

    public LoginUsernameValidatorCheck(String msgKey) {
        super(msgKey);
    }

    @Override
    public boolean isValid(String value) {
        if (value == null) {
            return false;
        }
        // Only isEmpty is tested, so a value of spaces such as "  " is accepted.
        if ((value != null) && value.isEmpty()) {
            return false;
        }
        return true;
    }

    public boolean isPlausibility(String value) {
        return true;
    }
}
