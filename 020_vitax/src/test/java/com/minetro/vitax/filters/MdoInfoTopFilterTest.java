/*
 * Checks MdoInfoTopFilter: a value of 0 makes get return null, meaning no limit, while 20 is kept
 * and shown by toString.
 */
package com.minetro.vitax.filters;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import org.junit.jupiter.api.Test;

class MdoInfoTopFilterTest {

	@Test
	void zeroMeansNoLimit() {
		assertNull(new MdoInfoTopFilter(0).get());
		assertEquals(Integer.valueOf(20), new MdoInfoTopFilter(20).get());
		assertEquals("MdoInfoTopFilter{value: 20}", new MdoInfoTopFilter(20).toString());
	}
}
