/*
 * A ServiceException for an exceeded service limit; both single-argument constructors go through
 * the two-argument one, with null for the missing message or cause.
 */
package com.minetro.vitax.exceptions.runtime;

/**
 * Thrown when a service limit is exceeded.
 */
public class ServiceLimitExceededException extends ServiceException {

	private static final long serialVersionUID = -4561560134047390505L;
	
	public ServiceLimitExceededException(String message) { this(message, null); }
	public ServiceLimitExceededException(Throwable throwable) { this(null, throwable); }
	public ServiceLimitExceededException(String message, Throwable throwable) { super(message, throwable); }

}
