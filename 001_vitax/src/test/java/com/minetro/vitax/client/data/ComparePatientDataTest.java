/*
 * Checks that normalizeName drops a one-letter leading initial with its space, so "J Peter"
 * compares equal to "Peter".
 */
package com.minetro.vitax.client.data;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class ComparePatientDataTest {

	@Test
	void aLeadingInitialIsDroppedWithItsSpace() {
		assertEquals(ComparePatientData.normalizeName("Peter"), ComparePatientData.normalizeName("J Peter"));
	}
}
