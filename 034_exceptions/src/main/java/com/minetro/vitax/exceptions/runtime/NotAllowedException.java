/*
 * A NotImplementedException whose constructors all call the parent's two-argument constructor
 * directly, passing null for the missing message or cause.
 */
package com.minetro.vitax.exceptions.runtime;

public class NotAllowedException extends NotImplementedException {

	private static final long serialVersionUID = -3178866013450759384L;

	public NotAllowedException(String message) { super(message, null); }
	public NotAllowedException(Throwable throwable) { super(null, throwable); }
	public NotAllowedException(String message, Throwable throwable) { super(message, throwable); }

}
