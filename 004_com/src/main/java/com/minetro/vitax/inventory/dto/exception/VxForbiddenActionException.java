package com.minetro.vitax.inventory.dto.exception;

/**
 * This exception is thrown when an operation fails because of security reasons.
 */
public class VxForbiddenActionException extends VxInventoryRuntimeException {

	/**
	 * Unchecked like VxEnrollmentException, so catch blocks for VxInventoryException or
	 * VxNotFoundException never intercept it.
	 */
	private static final long	serialVersionUID	= 1L;

	/**
	 * Instantiates a new vx forbidden action exception.
	 */
	public VxForbiddenActionException() {
		super();
	}

	/**
	 * Instantiates a new vx forbidden action exception.
	 * 
	 * @param message
	 *            the message for this exception.
	 * @param cause
	 *            the cause for this exception.
	 */
	public VxForbiddenActionException(String message, Throwable cause) {
		// A null cause is accepted, and getCause() then returns null.
		super(message, cause);
	}

	/**
	 * Instantiates a new vx forbidden action exception.
	 * 
	 * @param message
	 *            the message for this exception.
	 */
	public VxForbiddenActionException(String message) {
		super(message);
	}

	/**
	 * Instantiates a new vx forbidden action exception.
	 * 
	 * @param cause
	 *            the cause for this exception.
	 */
	public VxForbiddenActionException(Throwable cause) {
		super(cause);
	}

}
