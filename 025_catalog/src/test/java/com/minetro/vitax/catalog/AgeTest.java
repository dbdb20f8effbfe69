/*
 * Age values in the units d, w, m and y must order and hash by the span they cover.
 */
package com.minetro.vitax.catalog;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.HashSet;

import org.junit.jupiter.api.Test;

class AgeTest {

	@Test
	void unitsCompareConsistently() {
		Age month = new Age(1, 'm');
		Age fourWeeks = new Age(4, 'w');
		Age days = new Age(28, 'd');
		// Four weeks and 28 days compare as equal.
		assertEquals(0, fourWeeks.compareTo(days));
		// One month is greater than 28 days, so a month is not counted as four weeks.
		assertTrue(month.compareTo(days) > 0);
		assertTrue(month.compareTo(fourWeeks) > 0);
		assertTrue(fourWeeks.compareTo(month) < 0);
	}

	@Test
	void equalAgesInOtherUnitsHashAlike() {
		// 1 w with 7 d, and 1 y with 12 m, must each leave a single set element.
		assertEquals(1, new HashSet<>(Arrays.asList(new Age(1, 'w'), new Age(7, 'd'))).size());
		assertEquals(1, new HashSet<>(Arrays.asList(new Age(1, 'y'), new Age(12, 'm'))).size());
	}
}
