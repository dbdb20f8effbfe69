/*
 * Accepts a value that passes the base check and is exactly nine characters long. No digit test is
 * made, so "12345678X" passes.
 */
package com.jalmenex.cirrus.cirrus_common.validator;

import com.jalmenex.cirrus.osgi.common.validation.BaseValidatorCheck;
import com.jalmenex.cirrus.osgi.common.validation.IValidityCheck;

/**
 * Prüft die Länge der LANR.<br>
 */
public class LANRValidatorCheck extends BaseValidatorCheck<String> implements IValidityCheck<String> {

    @Override
    public boolean isValid(String value) {
        if (!super.isValid(value)) {
            errorMessageKey = "LANR_SHOULD_NOT_EMPTY";
            return false;
        }
        // Together the two comparisons mean a length of exactly 9; a value of 8 or 10 characters
        // sets LANR_WRONG_LENGTH.
        if ((value.length() >= 9) && (value.length() <= 9)) {
            return true;
        }
        else {
            errorMessageKey = "LANR_WRONG_LENGTH";
            return false;
        }
    }

    public boolean isPlausibility(String value) {
        return true;
    }
}
