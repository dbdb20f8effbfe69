/*
 * Accepts exactly five characters that start with a digit and that Integer.parseInt takes, for
 * example "01067". Each rejection stores POSTALCODE_IS_EMPTY, whatever its cause, and a success
 * stores that same key.
 */
package com.jalmenex.cirrus.cirrus_common.validator;

import com.jalmenex.cirrus.osgi.common.validation.BaseValidatorCheck;
import com.jalmenex.cirrus.osgi.common.validation.IValidityCheck;

/**
         Prüft die PLZ
 */
public class PostalcodeValidatorCheck extends BaseValidatorCheck<String> implements IValidityCheck<String> {

    @Override
    public boolean isValid(String value) {
        if (value == null) {
            errorMessageKey = "POSTALCODE_IS_EMPTY";
            return false;
        }
        else if (value.isEmpty()) {
            errorMessageKey = "POSTALCODE_IS_EMPTY";
            return false;
        }
        else if (value.length() != 5) {
            errorMessageKey = "POSTALCODE_IS_EMPTY";
            return false;
        }
        else {
            try {
                // parseInt allows a leading sign, so "+1234" would parse; this first-character
                // test rejects it. Five characters cannot exceed the int range, so a failure below
                // is never an overflow.
                if (!Character.isDigit(value.charAt(0))) {
                    throw new NumberFormatException(value);
                }
                Integer.parseInt(value);
            } catch (NumberFormatException e) {
                errorMessageKey = "POSTALCODE_IS_EMPTY";
                return false;
            }
        }
        errorMessageKey = "POSTALCODE_IS_EMPTY";
        return true;
    }

    /**
     * Delegates unchanged; the result is whatever the base class normalize returns.
     */
    @Override
    public String normalize(String value) {
        return super.normalize(value);
    }

    public boolean isPlausibility(String value) {
        return true;
    }
}
