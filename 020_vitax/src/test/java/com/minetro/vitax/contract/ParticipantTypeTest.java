/*
 * Checks that ParticipantType and Toggle codes map to their constants and display names, and that
 * a null Toggle code gives UNKNOWN.
 */
package com.minetro.vitax.contract;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.minetro.vitax.exceptions.runtime.BadArgumentException;

import org.junit.jupiter.api.Test;

class ParticipantTypeTest {

	@Test
	void codesMapToConstantsAndLocalizedNames() {
		assertEquals(ParticipantType.HCP, ParticipantType.find("D"));
		assertEquals("Healthcare professional", ParticipantType.HCP.toString());
		assertEquals(Toggle.UNKNOWN, Toggle.find(null));
		assertEquals("Yes", Toggle.YES.toString());
		// An unknown code throws BadArgumentException whose message names the rejected code; that
		// message also serves as the failure text.
		BadArgumentException e = assertThrows(BadArgumentException.class, () -> ParticipantType.find("X"));
		assertTrue(e.getMessage().contains("X"), e.getMessage());
	}
}
