package com.minetro.vitax.inventory.dto.exception;

/**
 * Root class of all VX inventory runtime exceptions.
 */
public abstract class VxInventoryRuntimeException extends RuntimeException {

	private static final long	serialVersionUID	= 1L;

	/**
	 * Instantiates a new vx inventory runtime exception.
	 */
	public VxInventoryRuntimeException() {
		super();
	}

	/**
	 * Instantiates a new vx inventory runtime exception.
	 * 
	 * @param message
	 *            the message describing this exception.
	 * @param cause
	 *            the cause of this exception.
	 */
	public VxInventoryRuntimeException(String message, Throwable cause) {
		super(message, cause);
	}

	/**
	 * Instantiates a new vx inventory runtime exception.
	 * 
	 * @param message
	 *            the message describing this exception.
	 */
	public VxInventoryRuntimeException(String message) {
		super(message);
	}

	/**
	 * Instantiates a new vx inventory runtime exception.
	 * 
	 * @param cause
	 *            the cause of this exception.
	 */
	public VxInventoryRuntimeException(Throwable cause) {
		// With only a cause, the message becomes cause.toString(), or null when the cause is null.
		super(cause);
	}

}
