/*
 * Parses TABLE and LIST texts with DpCollection and reads their rows through its cursor.
 */
package com.minetro.docportal.jdpconnect;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

class DpCollectionTest {

	@Test
	void readsRowsOfTableAndList() throws Exception {
		DpCollection table = new DpCollection("TABLE|patients|2|3|N|name,city;M%C3%BCller,K%C3%B6ln;Meier,");
		assertEquals(List.of("name", "city"), table.getColumns());
		// Cells come back decoded, and the trailing ',' after Meier gives an empty last cell, so
		// the row keeps both columns.
		assertEquals(List.of("Müller", "Köln"), table.nextRow());
		assertEquals(List.of("Meier", ""), table.nextRow());
		assertEquals(List.of("", ""), new DpCollection("TABLE|empty|2|1|,").nextRow());
		assertFalse(table.hasNext());
		// toFront resets the cursor to the first data row.
		table.toFront();
		assertEquals(List.of("Müller", "Köln"), table.nextRow());

		DpCollection list = new DpCollection("LIST|n|1|2|a;b+c");
		assertEquals(List.of("a"), list.nextRow());
		assertTrue(list.hasNext());
		// A '+' stays literal instead of turning into a space, and past the last row nextRow
		// returns an empty list.
		assertEquals(List.of("b+c"), list.nextRow());
		assertTrue(list.nextRow().isEmpty());
	}
}
