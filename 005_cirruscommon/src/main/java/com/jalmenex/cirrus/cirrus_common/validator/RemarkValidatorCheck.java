/*
 * Both isValid and normalize hand the value straight to BaseValidatorCheck, so a remark is judged
 * by the base rules alone. isPlausibility returns true for every value.
 */
package com.jalmenex.cirrus.cirrus_common.validator;

import com.jalmenex.cirrus.osgi.common.validation.BaseValidatorCheck;
import com.jalmenex.cirrus.osgi.common.validation.IValidityCheck;

/**
         Prüft die Remark
 */
public class RemarkValidatorCheck extends BaseValidatorCheck<String> implements IValidityCheck<String> {

    @Override
    public boolean isValid(String value) {
        return super.isValid(value);
    }

    @Override
    public String normalize(String value) {
        return super.normalize(value);
    }

    public boolean isPlausibility(String value) {
        return true;
    }
}
