/*
 * Starts a loopback HTTP server that plays the information layer, puts a Localization proxy backed
 * by HttpCaller in front of it and checks the three outcomes of a call. The handler records each
 * request's method, path and session header, reads the serialized arguments and answers by key: a
 * serialized value, a serialized exception, or a bare 503.
 */
package com.minetro.vitax.information.invoker;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.minetro.vitax.exceptions.runtime.BadArgumentException;
import com.minetro.vitax.exceptions.runtime.ServiceException;
import com.minetro.vitax.information.api.Localization;
import com.sun.net.httpserver.HttpServer;

import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.lang.reflect.Proxy;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.junit.jupiter.api.Test;

class HttpCallerTest {

	@Test
	void callPostsSerializedArgumentsAndReturnsAnswerOrThrowsError() throws Exception {
		final List<String> requests = new ArrayList<>();
		// Port 0 lets the system pick a free port; the proxy's base URL reads it back from
		// getAddress.
		final HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			requests.add(exchange.getRequestMethod() + " " + exchange.getRequestURI().getPath() + " "
					+ exchange.getRequestHeaders().getFirst(HttpCaller.SSO_SESSION_ID));
			String key;
			Locale locale;
			// The arguments arrive as consecutive serialized objects in call order, here the key
			// and then the locale.
			try (ObjectInputStream in = new ObjectInputStream(exchange.getRequestBody())) {
				key = (String) in.readObject();
				locale = (Locale) in.readObject();
			} catch (ClassNotFoundException e) {
				throw new IllegalStateException(e);
			}
			if ("down".equals(key)) {
				// A length of -1 sends no body, so the caller gets a status with nothing to
				// deserialize.
				exchange.sendResponseHeaders(503, -1);
			} else {
				// the information layer answers 200 with the result, 400 with the thrown exception
				final boolean error = "missing".equals(key);
				// A length of 0 streams the body, whose size is not known before serializing.
				exchange.sendResponseHeaders(error ? 400 : 200, 0);
				try (ObjectOutputStream out = new ObjectOutputStream(exchange.getResponseBody())) {
					out.writeObject(error ? new BadArgumentException("no text for " + key) : key + "@" + locale);
				}
			}
			exchange.close();
		});
		server.start();
		try {
			final Localization localization = (Localization) Proxy.newProxyInstance(getClass().getClassLoader(),
					new Class<?>[] { Localization.class },
					new HttpCaller("http://127.0.0.1:" + server.getAddress().getPort() + "/", null, "Localization", 5000) {
						@Override
						protected String getSessionId() {
							return "session-1";
						}

						@Override
						protected String getAuthorization() {
							return null;
						}

						@Override
						protected Locale getLocale() {
							return Locale.GERMANY;
						}
					});

			// Locale.GERMANY prints as de_DE, so the echo of "greeting" is greeting@de_DE.
			assertEquals("greeting@de_DE", localization.getText("greeting", Locale.GERMANY));
			assertEquals("POST /VxDeploy.Information/call/Localization/getText(Ljava.lang.String:Ljava.util.Locale:) session-1",
					requests.get(0));

			final BadArgumentException error = assertThrows(BadArgumentException.class,
					() -> localization.getText("missing", Locale.GERMANY));
			assertEquals("no text for missing", error.getMessage());

			// The bare 503 surfaces as ServiceException rather than as a deserialized error.
			assertThrows(ServiceException.class, () -> localization.getText("down", Locale.GERMANY));
		} finally {
			server.stop(0);
		}
	}
}
