/*
 * Checks that LANRValidatorCheck accepts exactly nine characters and names the failed rule through
 * getErrorMessageKey.
 */
package com.jalmenex.cirrus.cirrus_common.validator;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class LANRValidatorCheckTest {

	@Test
	void acceptsNineCharactersOnly() {
		LANRValidatorCheck check = new LANRValidatorCheck();
		assertTrue(check.isValid("123456789"));
		assertFalse(check.isValid("12345678"));
		// The key is read right after each failing call, so it reflects the latest isValid; an
		// empty string gets its own key, not the length key.
		assertEquals("LANR_WRONG_LENGTH", check.getErrorMessageKey());
		assertFalse(check.isValid(""));
		assertEquals("LANR_SHOULD_NOT_EMPTY", check.getErrorMessageKey());
	}
}
