/*
 * Checks that BooleanHelper.valueOf trims its input and ignores case, and that it returns false
 * for other text and for null.
 */
package com.jalmenex.life.appointment.helper;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class BooleanHelperTest {

    @Test
    void onlyTrueInAnyCaseIsTrue() {
        assertTrue(BooleanHelper.valueOf(" TRUE "));
        // A numeric truth value such as "1" is not accepted.
        assertFalse(BooleanHelper.valueOf("1"));
        assertFalse(BooleanHelper.valueOf(null));
    }
}
