/*
 * Serves one file over HTTPS from a local documents server and runs VxClient.updateDocuments
 * twice. The first run downloads the file and writes its modification time to .timestamp. Before
 * the second run the local copy is deleted, and that run fetches nothing, since the served file is
 * not newer than the stored time.
 */
package com.minetro.vitax.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import com.minetro.vitax.stubs.documents.DocumentsServerStandIn;

import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.attribute.FileTime;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The start's document update against the HTTPS documents stand-in, trusted by its trust store. */
class DocumentsUpdateTest {

	@Test
	void newDocumentsAreDownloadedAndOnlyNewerOnesNextTime(@TempDir Path dir) throws Exception {
		Path served = Files.createDirectories(dir.resolve("server/documents"));
		Files.write(served.resolve("Leaflet.txt"), "Patient leaflet".getBytes());
		// A fixed modification time makes the expected .timestamp content known:
		// 1_600_000_000_000L milliseconds is written as "1600000000000".
		Files.setLastModifiedTime(served.resolve("Leaflet.txt"), FileTime.fromMillis(1_600_000_000_000L));
		Path trustStore = dir.resolve("trust.p12");
		try (InputStream in = DocumentsServerStandIn.class.getResourceAsStream("/documents-stand-in-trust.p12")) {
			Files.copy(in, trustStore);
		}
		// JVM-wide trust settings so the HTTPS connection accepts the server's certificate; both
		// are cleared in finally.
		System.setProperty("javax.net.ssl.trustStore", trustStore.toString());
		System.setProperty("javax.net.ssl.trustStorePassword", "changeit");
		DocumentsServerStandIn server = new DocumentsServerStandIn(0, dir.resolve("server").toFile());
		server.start();
		Path documents = dir.resolve("documents");
		Path ini = Files.write(dir.resolve("Client.ini"), ("[Server]\nHost=127.0.0.1:" + server.getPort()
				+ "\n[Client]\nalternativeDocumentDirectory=" + documents + "\n").getBytes());
		System.setProperty("com.minetro.vitax.ConfigurationFile", ini.toString());
		try {
			VxClient.updateDocuments();
			assertEquals("Patient leaflet", new String(Files.readAllBytes(documents.resolve("Leaflet.txt"))));
			assertEquals("1600000000000", new String(Files.readAllBytes(documents.resolve(".timestamp"))).trim());

			// Removing the file shows the second run decides by the stored time, not by whether
			// the file exists locally.
			Files.delete(documents.resolve("Leaflet.txt"));
			VxClient.updateDocuments();
			assertFalse(Files.exists(documents.resolve("Leaflet.txt")));
		} finally {
			server.stop();
			System.clearProperty("com.minetro.vitax.ConfigurationFile");
			System.clearProperty("javax.net.ssl.trustStore");
			System.clearProperty("javax.net.ssl.trustStorePassword");
		}
	}
}
