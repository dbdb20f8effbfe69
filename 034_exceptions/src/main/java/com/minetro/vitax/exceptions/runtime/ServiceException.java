package com.minetro.vitax.exceptions.runtime;

/**
 * Base of the runtime exceptions raised by services when an operation can't be carried out.
 */
public class ServiceException extends VxRuntimeException {

	private static final long serialVersionUID = 2467139520383658115L;

	public ServiceException(String message, Throwable throwable) { super(message, throwable); }
	public ServiceException(String message) { super(message); }
	public ServiceException(Throwable throwable) { super(throwable); }
}
