/*
 * Tests the HttpFilterMsgLogger filter on a JDK HttpServer bound to a free localhost port. The
 * first test posts a body to an echo handler and checks that the client gets the echo unchanged
 * and that the message directory holds one request and one response file, found by name prefix,
 * whose contents end with those bodies. The second removes the log directory after the filter is
 * built and checks that a plain GET is still answered.
 */
package com.minetro.vitax.client.ws.api.logger;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sun.net.httpserver.HttpContext;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class HttpFilterMsgLoggerTest {

	@TempDir
	Path msgDir;

	private static String read(File dir, String prefix) throws Exception {
		// Exactly one file per prefix is expected; none or a second matching file fails the
		// assertion.
		File[] files = dir.listFiles((d, name) -> name.startsWith(prefix));
		assertEquals(1, files.length);
		return new String(Files.readAllBytes(files[0].toPath()), StandardCharsets.UTF_8);
	}

	@Test
	void exchangeIsPassedOnAndCopiedToFiles() throws Exception {
		// Port 0 lets the system pick a free port, which is read back through getAddress.
		HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
		HttpContext context = server.createContext("/vx", ex -> {
			byte[] request;
			try (InputStream in = ex.getRequestBody()) {
				request = in.readAllBytes();
			}
			byte[] response = ("echo:" + new String(request, StandardCharsets.UTF_8)).getBytes(StandardCharsets.UTF_8);
			ex.sendResponseHeaders(200, response.length);
			try (OutputStream out = ex.getResponseBody()) {
				out.write(response);
			}
		});
		context.getFilters().add(new HttpFilterMsgLogger(msgDir.toString()));
		server.start();
		try {
			HttpURLConnection c = (HttpURLConnection) new URL("http://localhost:" + server.getAddress().getPort() + "/vx").openConnection();
			c.setDoOutput(true);
			try (OutputStream out = c.getOutputStream()) {
				out.write("<soap>hello</soap>".getBytes(StandardCharsets.UTF_8));
			}
			try (InputStream in = c.getInputStream()) {
				assertEquals("echo:<soap>hello</soap>", new String(in.readAllBytes(), StandardCharsets.UTF_8));
			}
		} finally {
			server.stop(0);
		}
		// endsWith leaves room for anything the logger writes in a file before the body.
		assertTrue(read(msgDir.toFile(), "msg_round_1_REQ_").endsWith("<soap>hello</soap>"));
		assertTrue(read(msgDir.toFile(), "msg_round_1_RES_").endsWith("echo:<soap>hello</soap>"));
	}

	@Test
	void exchangeIsAnsweredWhenTheLogFilesCannotBeOpened() throws Exception {
		File logDir = new File(msgDir.toFile(), "log");
		HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
		HttpContext context = server.createContext("/vx", ex -> {
			ex.sendResponseHeaders(200, 2);
			try (OutputStream out = ex.getResponseBody()) {
				out.write("ok".getBytes(StandardCharsets.UTF_8));
			}
		});
		context.getFilters().add(new HttpFilterMsgLogger(logDir.toString()));
		// delete only returns true for an existing empty directory, so this also shows the
		// constructor created it; removing it means the message files cannot be created at request
		// time.
		assertTrue(logDir.delete());
		server.start();
		try {
			HttpURLConnection c = (HttpURLConnection) new URL("http://localhost:" + server.getAddress().getPort() + "/vx").openConnection();
			// The read timeout turns a hang into a failure instead of blocking the test run.
			c.setReadTimeout(5000);
			try (InputStream in = c.getInputStream()) {
				assertEquals("ok", new String(in.readAllBytes(), StandardCharsets.UTF_8));
			}
		} finally {
			server.stop(0);
		}
	}
}
