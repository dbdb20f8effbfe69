package com.minetro.vitax.client.card;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

/**
 * Tools such as TestVxCard and PreferencesDialog.main list the card readers before (or without) any
 * application launch: the application framework hands out its resources all the same.
 */
class CardReaderTest {

	@Test
	void readersAreListedWithoutALaunchedApplication() {
		CardReader none = CardReader.getSupportedReaders().iterator().next();
		assertEquals("", none.getId());
		assertEquals("No card reader", none.getName());
	}
}
