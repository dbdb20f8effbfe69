package com.minetro.vitax.inventory.dto.exception;

/**
 * This exception is thrown when an enrolment operation fails because of a
 * violation of business rules. There is a specific exception for service not
 * found:
 * 
 * {@link VxServiceNotFoundException}
 */
public class VxEnrollmentException extends VxInventoryRuntimeException {

	/**
	 * Unchecked because it extends the runtime root: callers need not declare it, and a catch of
	 * VxInventoryException never receives it.
	 */
	private static final long	serialVersionUID	= 1L;

	/**
	 * Instantiates a new vx enrollment exception.
	 */
	public VxEnrollmentException() {
		super();
	}

	/**
	 * Instantiates a new vx enrollment exception.
	 * 
	 * @param message
	 *            the message for this exception.
	 * @param cause
	 *            the cause for this exception.
	 */
	public VxEnrollmentException(String message, Throwable cause) {
		// Passing the cause keeps the underlying failure in the stack trace.
		super(message, cause);
	}

	/**
	 * Instantiates a new vx enrollment exception.
	 * 
	 * @param message
	 *            the message for this exception.
	 */
	public VxEnrollmentException(String message) {
		super(message);
	}

	/**
	 * Instantiates a new vx enrollment exception.
	 * 
	 * @param cause
	 *            the cause for this exception.
	 */
	public VxEnrollmentException(Throwable cause) {
		super(cause);
	}

}
