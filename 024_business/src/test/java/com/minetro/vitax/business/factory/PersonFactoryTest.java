/*
 * A PersonFactory built with null and asked to retrieve an empty key list must return an empty
 * result.
 */
package com.minetro.vitax.business.factory;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Collections;

import org.junit.jupiter.api.Test;

class PersonFactoryTest {

	@Test
	void emptyKeysGiveAnEmptyMap() {
		assertTrue(new PersonFactory(null).retrieve(Collections.emptyList()).isEmpty());
	}
}
