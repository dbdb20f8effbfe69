/*
 * Checks that PostalcodeValidatorCheck accepts five digits, including a leading zero, and rejects
 * five characters that contain a sign.
 */
package com.jalmenex.cirrus.cirrus_common.validator;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class PostalcodeValidatorCheckTest {

	@Test
	void acceptsFiveDigitsOnly() {
		PostalcodeValidatorCheck check = new PostalcodeValidatorCheck();
		assertTrue(check.isValid("01234"));
		assertFalse(check.isValid("+1234"));
	}
}
