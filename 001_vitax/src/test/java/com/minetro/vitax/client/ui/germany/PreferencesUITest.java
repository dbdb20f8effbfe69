/*
 * Checks that a card reader port saved through SmartCardInterface appears in a newly built
 * PreferencesUI and that save writes it back unchanged. The preference roots point into the temp
 * directory, so no real user or system preferences are read or written.
 */
package com.minetro.vitax.client.ui.germany;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

import com.minetro.vitax.client.ClientTestEnvironment;
import com.minetro.vitax.client.card.CardReader;
import com.minetro.vitax.client.card.SmartCardInterface;

import java.nio.file.Files;
import java.nio.file.Path;

import org.jdesktop.application.ApplicationContext;
import org.jdesktop.application.ResourceMap;
import org.jdesktop.beansbinding.BindingGroup;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Preferences opened again show the card reader's saved port, and OK saves it again. */
class PreferencesUITest {

	@Test
	void reopenedPreferencesKeepTheSavedPort(@TempDir Path dir) throws Exception {
		System.setProperty("java.awt.headless", "true");
		System.setProperty("java.util.prefs.userRoot", dir.resolve("user").toString());
		System.setProperty("java.util.prefs.systemRoot", dir.resolve("system").toString());
		ApplicationContext context = mock(ApplicationContext.class);
		ResourceMap resources = new ResourceMap(null, getClass().getClassLoader(), "com.minetro.vitax.client.ui.germany.resources.PreferencesUI");
		when(context.getResourceMap(any(Class.class))).thenReturn(resources);
		when(context.getResourceMap(any(Class.class), any(Class.class))).thenReturn(resources);
		// createDirectories returns app/config, and getParent passes the app directory to the
		// environment, so the config folder already exists when the environment starts.
		try (ClientTestEnvironment client = new ClientTestEnvironment(Files.createDirectories(dir.resolve("app/config")).getParent(),
				"[Database]\nembedded=true\n", context)) {
			// The port must be saved before PreferencesUI is constructed, because the getter is
			// checked right after construction.
			SmartCardInterface.setCardReader(CardReader.findById("CHERRY"), "COM2", "ct_api.dll");

			PreferencesUI preferences = new PreferencesUI(new BindingGroup());
			assertEquals("COM2", preferences.getStarcosPort());
			preferences.save();
			assertEquals("COM2", SmartCardInterface.getStarcosPortIdentifier());
		}
	}
}
