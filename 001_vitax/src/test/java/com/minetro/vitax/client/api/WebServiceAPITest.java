/*
 * Starts the embedded database and the SOAP service VxPort from an ini file on a free port, then
 * posts a raw SOAP 1.2 getClientVersion envelope over HTTP. It checks the HTTP status and that the
 * reply carries return code 0, API version 04.72.000 and the application's own version. The system
 * properties that point the client at the ini and the data folder are set before the first
 * Database.getInstance and cleared in finally, after the service and database are shut down.
 */
package com.minetro.vitax.client.api;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.minetro.vitax.client.VxClient;
import com.minetro.vitax.client.data.LocalBackgroundTask;
import com.minetro.vitax.client.db.Database;

import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Starts the client's services as VxClient's start does (the local database, then the SOAP service
 * VxPort on [WebServiceAPI] Host/Port) and calls getClientVersion as a practice system does.
 */
class WebServiceAPITest {

	@Test
	void practiceSystemGetsTheClientVersionThroughTheSoapPort(@TempDir Path appDir) throws Exception {
		int port;
		// Binding port 0 and closing at once gives a free port number to write into the ini.
		try (ServerSocket free = new ServerSocket(0)) {
			port = free.getLocalPort();
		}
		Path ini = Files.write(appDir.resolve("Client.ini"),
				("[Database]\nembedded=true\n[WebServiceAPI]\nHost=127.0.0.1\nPort=" + port + "\n").getBytes());
		System.setProperty("com.minetro.vitax.ConfigurationFile", ini.toString());
		System.setProperty("app.dir", appDir.toString());
		System.setProperty("derby.system.home", appDir.toString());
		WebServiceAPI webService = null;
		try {
			// the tables are made by Hibernate, and empty
			assertEquals(0, Database.getInstance().count(LocalBackgroundTask.class));
			// Host and port are read back through getClientConfigOption, so the service starts
			// only if the ini written above was really loaded.
			webService = new WebServiceAPI(VxClient.getClientConfigOption("WebServiceAPI", "Host"),
					Integer.parseInt(VxClient.getClientConfigOption("WebServiceAPI", "Port")));
			// The URI names localhost even though the service was given 127.0.0.1.
			assertEquals("http://localhost:" + port + "/services/vita-X", webService.getURI());

			HttpURLConnection call = (HttpURLConnection) new URL("http://127.0.0.1:" + port + "/services/vita-X").openConnection();
			// setDoOutput makes the connection send the body as a POST, as a SOAP call needs.
			call.setDoOutput(true);
			call.setRequestProperty("Content-Type", "application/soap+xml; charset=utf-8");
			call.getOutputStream().write(("<soap:Envelope xmlns:soap=\"http://www.w3.org/2003/05/soap-envelope\""
					+ " xmlns:vx=\"com.minetro.vitax.client.ws.api\"><soap:Body><vx:getClientVersion/></soap:Body></soap:Envelope>")
					.getBytes(StandardCharsets.UTF_8));
			assertEquals(200, call.getResponseCode());
			String answer = new String(call.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
			// The expected reply has return code 0, API version 04.72.000 and the client version
			// from getApplicationVersion, in that order with no whitespace between the elements.
			assertTrue(answer.contains("<return>0</return><versionInfo><apiVersion>04.72.000</apiVersion><clientVersion>"
					+ VxClient.getApplicationVersion() + "</clientVersion>"), answer);
		} finally {
			if (webService != null) {
				webService.shutdown();
			}
			// Shutting the database down and clearing the properties lets a later test in the same
			// JVM start its own database in its own folder.
			Database.shutdown();
			System.clearProperty("com.minetro.vitax.ConfigurationFile");
			System.clearProperty("app.dir");
			System.clearProperty("derby.system.home");
		}
	}
}
