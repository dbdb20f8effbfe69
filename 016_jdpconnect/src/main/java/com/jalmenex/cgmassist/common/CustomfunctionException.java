package com.jalmenex.cgmassist.common;

/**
 * A custom function could not be registered, converted or executed.
 */
public class CustomfunctionException extends Exception {
	private static final long serialVersionUID = 1L;

	public CustomfunctionException(String message) {
		super(message);
	}

	public CustomfunctionException(String message, Throwable cause) {
		super(message, cause);
	}
}
