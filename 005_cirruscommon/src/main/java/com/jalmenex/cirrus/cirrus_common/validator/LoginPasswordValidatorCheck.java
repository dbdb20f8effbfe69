/*
 * Validates a login password in a fixed order. Null and empty values are rejected without an error
 * key, and a value shorter than Const.MIN_PWD_LENGHT gets MIN_PWD_LENGTH. Anything else must
 * consist of ASCII letters and digits only.
 */
package com.jalmenex.cirrus.cirrus_common.validator;

import com.jalmenex.cirrus.osgi.common.Const;
import com.jalmenex.cirrus.osgi.common.validation.BaseValidatorCheck;
import com.jalmenex.cirrus.osgi.common.validation.IValidityCheck;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 *         Prüft das Login-Password
 *         
 */
public class LoginPasswordValidatorCheck extends BaseValidatorCheck<String> implements IValidityCheck<String> {

    @Override
    public boolean isValid(String value) {
        if (value == null) {
            return false;
        }
        if ((value != null) && value.isEmpty()) {
            return false;
        }
        
        // Reached only with a non-null, non-empty value, so the repeated null and empty tests
        // always hold here.
        if ((value != null) && !value.isEmpty() &&
                (value.length() < Const.MIN_PWD_LENGHT)){
            setErrorMessageKey("MIN_PWD_LENGTH");
            return false;
        }
        
        // matches() needs the whole string to fit, so "abc1!" fails on the "!". That rejection
        // sets no key in this method.
        String regex = "[A-Za-z0-9]+";
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(value);
        boolean regexok = matcher.matches();
        if (regexok == false){
            // TODO passende Meldungen mit key
            return false;
        }
        // Clearing the key on success drops a message left on this instance by an earlier failed
        // call.
        setErrorMessageKey("");
        return true;
    }

    public boolean isPlausibility(String value) {
        return true;
    }
}
