package com.minetro.vitax.client;

import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.mockStatic;
import static org.mockito.Mockito.when;

import com.minetro.vitax.client.db.Database;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import org.jdesktop.application.Application;
import org.jdesktop.application.ApplicationContext;
import org.mockito.MockedStatic;

/**
 * The client as the tests start it: its Client.ini and embedded database in the app folder, and an
 * application framework that needs no display (the resource maps come from the context given).
 * Closing it shuts the database down and clears the settings.
 */
public final class ClientTestEnvironment implements AutoCloseable {

	private final MockedStatic<Application> application;

	public ClientTestEnvironment(Path appDir, String clientIni) throws IOException {
		this(appDir, clientIni, mock(ApplicationContext.class));
	}

	public ClientTestEnvironment(Path appDir, String clientIni, ApplicationContext context) throws IOException {
		Path ini = Files.write(appDir.resolve("Client.ini"), clientIni.getBytes());
		System.setProperty("com.minetro.vitax.ConfigurationFile", ini.toString());
		System.setProperty("app.dir", appDir.toString());
		System.setProperty("derby.system.home", appDir.toString());
		Application instance = mock(Application.class);
		when(instance.getContext()).thenReturn(context);
		application = mockStatic(Application.class);
		application.when(Application::getInstance).thenReturn(instance);
	}

	@Override
	public void close() {
		application.close();
		Database.shutdown();
		System.clearProperty("com.minetro.vitax.ConfigurationFile");
		System.clearProperty("app.dir");
		System.clearProperty("derby.system.home");
	}
}
