/*
 * An IOException carrying a message and, optionally, a cause.
 */
package com.minetro.vitax.xml;

import java.io.IOException;

public class XMLFormatException extends IOException {

	private static final long serialVersionUID = -6980077324451789464L;

	public XMLFormatException(final String message) {
		super(message);
	}

	/**
	 * Attaches the cause through initCause, which succeeds because the message-only constructor
	 * leaves it unset.
	 */
	public XMLFormatException(final String message, final Throwable cause) {
		this(message);
		initCause(cause);
	}
}
