package com.minetro.vitax.exceptions.runtime;

/**
 * A simple BadAccess runtime exception which is a catch all for illegal operations from users
 */
public class BadAccessException extends BadStateException {

	private static final long serialVersionUID = 6662166094859831780L;

	public BadAccessException() { this(null, null); }
	public BadAccessException(String message) { this(message, null); }
	public BadAccessException(Throwable throwable) { this(null, throwable); }
	public BadAccessException(String message, Throwable throwable) {
		// Null becomes DefaultBadAccess here, so BadStateException's DefaultBadState default never
		// applies.
		super(message == null ? Resources.format("DefaultBadAccess"):message ,throwable);
	}
}
