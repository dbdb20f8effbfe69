/*
 * Accepts any non-null, non-empty first or last name. It neither calls the base check nor sets an
 * error key.
 */
package com.jalmenex.cirrus.cirrus_common.validator;

import com.jalmenex.cirrus.osgi.common.validation.BaseValidatorCheck;
import com.jalmenex.cirrus.osgi.common.validation.IValidityCheck;

/** 
 *         Prüft das Vor- oder Nachnamen. <br>
 * */
public class NameValidatorCheck extends BaseValidatorCheck<String> implements IValidityCheck<String> {

    public NameValidatorCheck() {
        super();
    }

    public NameValidatorCheck(String msgKey) {
        super(msgKey);
    }

    @Override
    public boolean isValid(String value) {
        if (value == null) {
            return false;
        }
        // A value of spaces only, such as " ", passes because no trimming is done here.
        if ((value != null) && value.isEmpty()) {
            return false;
        }
        return true;
    }

    public boolean isPlausibility(String value) {
        return true;
    }
}
