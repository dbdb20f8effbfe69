package com.minetro.vitax.client.card;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Preferences: the card reader chosen first on a new computer is kept and written to the ctapi.ini
 * of the install folder, also where the terminal's native driver (JStarcos) is missing.
 */
class SmartCardInterfaceTest {

	@Test
	void firstChosenReaderIsSavedWithoutTheNativeDriver(@TempDir Path dir) throws Exception {
		System.setProperty("java.util.prefs.userRoot", dir.resolve("user").toString());
		System.setProperty("java.util.prefs.systemRoot", dir.resolve("system").toString());
		Path app = Files.createDirectories(dir.resolve("app/config"));
		System.setProperty("app.dir", app.getParent().toString());
		try {
			SmartCardInterface.setCardReader(CardReader.findById("CHERRY"), "COM1", "ct_api.dll");

			assertEquals("CHERRY", SmartCardInterface.findCardReader());
			assertEquals("COM1", SmartCardInterface.getStarcosPortIdentifier());
			assertEquals(List.of("[COM1]", "CARDREADER=OEM", "[SETTINGS]", "OEMDLL=ct_api.dll"),
					Files.readAllLines(app.resolve("ctapi.ini")));
		} finally {
			System.clearProperty("app.dir");
		}
	}
}
