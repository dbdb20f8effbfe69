package com.jalmenex.cirrus.cirrus_common.validator;

import com.jalmenex.cirrus.osgi.common.validation.BaseValidatorCheck;
import com.jalmenex.cirrus.osgi.common.validation.IValidityCheck;

/**
 * Prüft die BSNR.
 */
public class BSNRValidatorCheck extends BaseValidatorCheck<String> implements IValidityCheck<String> {

    /**
     * Accepts exactly nine characters, without a leading sign, that Integer.parseInt takes. Nine digits stay below
     * 2,147,483,647, so a parse failure never comes from overflow.
     */
    @Override
    public boolean isValid(String value) {
        if (!super.isValid(value)) {
            return false;
        }
        if ((value.length() <= 9) && (value.length() >= 9)) {
            try {
                if (value.charAt(0) == '+' || value.charAt(0) == '-') {
                    throw new NumberFormatException(value);
                }
                Integer.parseInt(value);
                return true;
            } catch (Exception ignore) {
                errorMessageKey = "ONLY_NUMBERS_ON_BSNR";
                return false;
            }
        }
        else {
            errorMessageKey = "WRONG_BSNR_LENGTH";
            return false;
        }
    }

    public boolean isPlausibility(String value) {
        return false;
    }
}
