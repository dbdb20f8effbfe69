/*
 * Checks that an address string leaves out empty parts and that a clone is edited independently,
 * then the one-hour default of a reminder and two localized names.
 */
package com.minetro.vitax.medical;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Locale;

import org.junit.jupiter.api.Test;

class MedicalDataTest {

	@Test
	void addressInfoSkipsMissingParts() {
		Address a = new Address("Main St 1", "12345", "Town", "", "DE");
		assertEquals("Main St 1, 12345 Town", a.toString());
		Address copy = a.clone();
		copy.setStreet("");
		copy.setZipCode("");
		// With street and zip code emptied, the result is just the town with no separator.
		assertEquals("Town", copy.getInfo(" / "));
		assertEquals("Main St 1", a.getStreet());
	}

	@Test
	void reminderDefaultsToOneLocalizedHour() {
		Reminder r = new Reminder();
		assertEquals(1, r.getValue());
		assertEquals(TimeInterval.HOURS, r.getUnit());
		assertEquals("1 Hours", r.getValue() + " " + r.getUnit().getLocalizedName(Locale.ROOT));
		assertEquals("tablets", DoseUnit.getLocalizedByName("TABLETS"));
	}
}
