/*
 * Main.compareVersions compares dotted versions part by part as numbers, so "1.10" beats "1.9"
 * even though it sorts below it as text. A version that is a prefix of another counts as the
 * smaller one.
 */
package com.minetro.vitax.client.launcher;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class MainTest {

	@Test
	void patchFoldersCompareNumericallyPartByPart() {
		assertTrue(Main.compareVersions("1.10", "1.9") > 0);
		assertTrue(Main.compareVersions("1.2", "1.2.1") < 0);
		assertTrue(Main.compareVersions("1.2.1", "1.2") > 0);
		assertEquals(0, Main.compareVersions("3.0.7", "3.0.7"));
	}
}
