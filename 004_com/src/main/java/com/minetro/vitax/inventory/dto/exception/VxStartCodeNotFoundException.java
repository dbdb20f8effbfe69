package com.minetro.vitax.inventory.dto.exception;

import javax.ejb.ApplicationException;

/**
 * This exception is thrown when the client tries to query a start code by
 * activation hash or activation code, but the hash or code is unknown.
 */
@ApplicationException(rollback = false)
public class VxStartCodeNotFoundException extends VxNotFoundException {

	private static final long	serialVersionUID	= 1L;

	/**
	 * Instantiates a new vx start code not found exception.
	 */
	public VxStartCodeNotFoundException() {
		super();
	}

	/**
	 * Instantiates a new vx start code not found exception.
	 * 
	 * @param message
	 *            the message for this exception.
	 * @param cause
	 *            the cause for this exception.
	 */
	public VxStartCodeNotFoundException(String message, Throwable cause) {
		super(message, cause);
	}

	/**
	 * Instantiates a new vx start code not found exception.
	 * 
	 * @param message
	 *            the message for this exception.
	 */
	public VxStartCodeNotFoundException(String message) {
		super(message);
	}

	/**
	 * Instantiates a new vx start code not found exception.
	 * 
	 * @param cause
	 *            the cause for this exception.
	 */
	public VxStartCodeNotFoundException(Throwable cause) {
		super(cause);
	}

}
