/*
 * A ServiceException for failed database operations; the single-argument constructors go through
 * the two-argument one, which passes message and cause unchanged to ServiceException.
 */
package com.minetro.vitax.exceptions.runtime;

/**
 * Thrown by any database or VXDB server operation 
 */
public class VxdbException extends ServiceException {

	private static final long serialVersionUID = -4561560134047390505L;
	
	public VxdbException(String message) { this(message, null); }
	public VxdbException(Throwable throwable) { this(null, throwable); }
	public VxdbException(String message, Throwable throwable) { super(message, throwable); }
	
}
