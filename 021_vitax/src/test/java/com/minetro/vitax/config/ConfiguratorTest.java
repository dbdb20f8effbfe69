/*
 * Checks that a Configurator subclass reads its options from the INI file named by the system
 * property Configurator.systemPropertyName, taking only the section named after the enum. Options
 * the file leaves out fall back to setDefaults. The property is restored afterwards.
 */
package com.minetro.vitax.config;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ConfiguratorTest {

	enum TestOptions {
		TIMEOUT, TRACE, NAME, UNSET
	}

	static class TestConfig extends Configurator<TestOptions> {
		TestConfig() {
			super(TestOptions.class);
		}

		@Override
		protected void setDefaults() {
			setDefault(TestOptions.TRACE, true);
			// UNSET is absent from the file, so its value can only come from this default.
			setDefault(TestOptions.UNSET, "fallback");
		}
	}

	@Test
	void readsOptionsFromIniFileOverDefaults(@TempDir Path dir) throws Exception {
		final File ini = dir.resolve("Client.ini").toFile();
		// TIMEOUT=1 in [Other] must be ignored. In [testoptions], 0x1F must read as 31, Off as
		// false, and the padded NAME value must come back trimmed.
		Files.write(ini.toPath(), ("; comment\r\n[Other]\r\nTIMEOUT=1\r\n[testoptions]\r\ntimeout = 0x1F\r\nTrace=Off\r\n"
				+ "NAME= Praxis Müller \r\n").getBytes(StandardCharsets.UTF_8));
		final String old = System.getProperty(Configurator.systemPropertyName);
		System.setProperty(Configurator.systemPropertyName, ini.getPath());
		try {
			final TestConfig config = new TestConfig();
			// Section and keys match regardless of case; the file wins over the defaults.
			assertEquals(31, config.getInt(TestOptions.TIMEOUT));
			assertFalse(config.is(TestOptions.TRACE));
			assertEquals("Praxis Müller", config.get(TestOptions.NAME));
			assertEquals("fallback", config.get(TestOptions.UNSET));
			// set takes "yes" as true, replacing the Off read from the file.
			config.set(TestOptions.TRACE, "yes");
			assertTrue(config.is(TestOptions.TRACE));
		} finally {
			// Restores or clears the property, so later tests don't read this temporary file.
			if (old == null) {
				System.clearProperty(Configurator.systemPropertyName);
			} else {
				System.setProperty(Configurator.systemPropertyName, old);
			}
		}
	}
}
