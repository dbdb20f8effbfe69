package com.minetro.vitax.client.ui.germany;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

/** A PIN set to nothing clears the fields that hold text. */
class PinPanelTest {

	@Test
	void settingNoPinClearsTheFields() {
		System.setProperty("java.awt.headless", "true");
		PinPanel pin = new PinPanel(4, 4);
		pin.setText("ABCD-EFGH");
		pin.setText(null);
		assertEquals("", pin.getText());
	}
}
