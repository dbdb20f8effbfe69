package com.minetro.vitax.exceptions.runtime;

/**
 * Thrown by operations that are not (and may never be) implemented.
 */
public class NotImplementedException extends VxRuntimeException {

	private static final long serialVersionUID = -4412709641356250734L;

	public NotImplementedException(String message) { super(message, null); }
	public NotImplementedException(Throwable throwable) { super(null, throwable); }
	public NotImplementedException(String message, Throwable throwable) { super(message, throwable); }
}
