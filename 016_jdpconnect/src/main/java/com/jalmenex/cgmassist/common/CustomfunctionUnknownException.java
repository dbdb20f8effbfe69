package com.jalmenex.cgmassist.common;

/**
 * A custom function was called that is not registered.
 */
public class CustomfunctionUnknownException extends CustomfunctionException {
	private static final long serialVersionUID = 1L;

	public CustomfunctionUnknownException(String message) {
		super(message);
	}
}
