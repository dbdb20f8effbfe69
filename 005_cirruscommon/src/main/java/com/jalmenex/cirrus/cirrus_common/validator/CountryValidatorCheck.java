/*
 * Accepts a country value that passes the base check and is at most two characters long. Each of
 * the two rejections stores its own error key.
 */
package com.jalmenex.cirrus.cirrus_common.validator;

import com.jalmenex.cirrus.osgi.common.validation.BaseValidatorCheck;
import com.jalmenex.cirrus.osgi.common.validation.IValidityCheck;

/**
 * Prüft das land.<br>
 *
 */
public class CountryValidatorCheck extends BaseValidatorCheck<String> implements IValidityCheck<String> {

    @Override
    public boolean isValid(String value) {
        if (!super.isValid(value)) {
            errorMessageKey = "COUNTY_IS_EMPTY";
            return false;
        }
        // Only an upper bound is tested: a one-character value such as "D" passes, while "DEU"
        // (three characters) sets COUNTY_WRONG_LENGTH.
        if (value.length() > 2) {
            errorMessageKey = "COUNTY_WRONG_LENGTH";
            return false;
        }
        return true;
    }

    public boolean isPlausibility(String value) {
        return true;
    }
}
