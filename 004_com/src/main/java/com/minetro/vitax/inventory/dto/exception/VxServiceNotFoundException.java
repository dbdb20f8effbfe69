package com.minetro.vitax.inventory.dto.exception;

/**
 * This exception is thrown when an operation fails because one or more of the
 * involved services did not exist.
 */
public class VxServiceNotFoundException extends VxInventoryRuntimeException {

	/**
	 * Extends the runtime root, not VxNotFoundException, so catch blocks for VxNotFoundException
	 * never see it and callers need not declare it.
	 */
	private static final long	serialVersionUID	= 1L;

	/**
	 * Instantiates a new vx service not found exception.
	 */
	public VxServiceNotFoundException() {
		super();
	}

	/**
	 * Instantiates a new vx service not found exception.
	 * 
	 * @param message
	 *            the message for this exception.
	 * @param cause
	 *            the cause for this exception.
	 */
	public VxServiceNotFoundException(String message, Throwable cause) {
		super(message, cause);
	}

	/**
	 * Instantiates a new vx service not found exception.
	 * 
	 * @param message
	 *            the message for this exception.
	 */
	public VxServiceNotFoundException(String message) {
		super(message);
	}

	/**
	 * Instantiates a new vx service not found exception.
	 * 
	 * @param cause
	 *            the cause for this exception.
	 */
	public VxServiceNotFoundException(Throwable cause) {
		super(cause);
	}

}
