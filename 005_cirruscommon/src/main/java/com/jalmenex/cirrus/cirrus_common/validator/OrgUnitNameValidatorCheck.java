/*
 * Declares no isValid of its own, so validity comes entirely from BaseValidatorCheck.
 * isPlausibility reports false for every value, and main does nothing.
 */
package com.jalmenex.cirrus.cirrus_common.validator;

import com.jalmenex.cirrus.osgi.common.validation.BaseValidatorCheck;
import com.jalmenex.cirrus.osgi.common.validation.IValidityCheck;

public class OrgUnitNameValidatorCheck extends BaseValidatorCheck<String> implements IValidityCheck<String> {

    public static void main(String[] args) {
    }

    public boolean isPlausibility(String value) {
        return false;
    }

}
