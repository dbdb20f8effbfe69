/*
 * Checks two message rules. Authentication exceptions replace their text and drop their cause
 * while obscuring is on, which is the default. BadException builds its message from the whole
 * cause chain.
 */
package com.minetro.vitax.exceptions;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import com.minetro.vitax.config.CommonConfig;
import com.minetro.vitax.config.CommonConfigOptions;
import com.minetro.vitax.exceptions.runtime.BadException;

import java.io.IOException;

import org.junit.jupiter.api.Test;

class ExceptionMessageTest {

	@Test
	void authenticationFailureIsObscuredByDefault() {
		final IOException cause = new IOException("user unknown");
		try {
			// Obscured by default: resource text, no cause.
			final AuthenticationException obscured = new AccountDisabledException("account 4711 disabled");
			// The detail text given to the constructor is replaced by the generic resource text.
			assertEquals("Authentication failed.", obscured.getMessage());
			assertNull(obscured.getCause());

			// Switched off with the string "off"; the finally block sets it back to true so later
			// tests start with obscuring enabled.
			CommonConfig.getInstance().set(CommonConfigOptions.OBSCURE_AUTHENTICATION, "off");
			final AuthenticationException plain = new AuthenticationException(cause);
			assertEquals("user unknown", plain.getMessage());
			assertSame(cause, plain.getCause());
		} finally {
			CommonConfig.getInstance().set(CommonConfigOptions.OBSCURE_AUTHENTICATION, true);
		}
	}

	@Test
	void badExceptionTracesCauseChain() {
		final BadException e = new BadException(new IllegalStateException("outer", new IOException("disk")));
		// Each level is rendered as simple class name, colon and message, with levels joined by a
		// newline.
		assertEquals("IllegalStateException: outer\nIOException: disk", e.getMessage());
		// A null cause yields an empty message, not null.
		assertEquals("", new BadException(null).getMessage());
	}
}
