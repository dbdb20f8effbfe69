/*
 * Resolves stored codes: Gender.find takes a letter, a number or null (null gives UNKNOWN), and
 * DateRange.getDateRange maps a string code to its constant.
 */
package com.minetro.vitax.catalog;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.minetro.vitax.exceptions.runtime.BadArgumentException;

import org.junit.jupiter.api.Test;

class CatalogCodesTest {

	@Test
	void persistentCodesResolve() {
		assertEquals(Gender.MALE, Gender.find("m"));
		assertEquals(Gender.FEMALE, Gender.find(2));
		assertEquals(Gender.UNKNOWN, Gender.find(null));
		assertEquals("Female", Gender.FEMALE.toString());
		assertEquals(DateRange.WEEKS, DateRange.getDateRange("52"));
		// An unknown code throws BadArgumentException, and its message text is compared word for
		// word.
		BadArgumentException e = assertThrows(BadArgumentException.class, () -> DateRange.getDateRange("99"));
		assertEquals("Illegal date range representation: 99", e.getMessage());
	}
}
