/*
 * Requires initials of at least three characters, with no upper limit and no test of which
 * characters are used. Null, empty and too-short values all set INITIALS_TO_SHORT.
 */
package com.jalmenex.cirrus.cirrus_common.validator;

import com.jalmenex.cirrus.osgi.common.validation.BaseValidatorCheck;
import com.jalmenex.cirrus.osgi.common.validation.IValidityCheck;

/** Prüft das Feld Mitarbeiterinitialien. <br>
 * */
public class StaffInitialValidatorCheck extends BaseValidatorCheck<String> implements IValidityCheck<String> {

    @Override
    public boolean isValid(String value) {
        if (value == null) {
            errorMessageKey = "INITIALS_TO_SHORT";
            return false;
        }
        if ((value != null) && value.isEmpty()) {
            errorMessageKey = "INITIALS_TO_SHORT";
            return false;
        }
        // Null and empty were handled above, so length() cannot throw here. Example: "AB" (2)
        // fails, while "ABC" and "ABCD" pass.
        if (value.length() < 3) {
            errorMessageKey = "INITIALS_TO_SHORT";
            return false;
        }
        return true;
    }

    public boolean isPlausibility(String value) {
        return true;
    }
}
