package com.minetro.vitax.inventory.dto.exception;

import javax.ejb.ApplicationException;

/**
 * Root class of all checked VX inventory exceptions.
 */
@ApplicationException(rollback = false)
public class VxInventoryException extends Exception {

	/** The Constant serialVersionUID. */
	private static final long	serialVersionUID	= 1L;

	/**
	 * Instantiates a new vx inventory exception.
	 */
	public VxInventoryException() {
		// Checked root; @ApplicationException(rollback = false) makes the EJB container pass it to
		// the caller unwrapped and not mark the transaction for rollback.
		super();
	}

	/**
	 * Instantiates a new vx inventory exception.
	 * 
	 * @param message
	 *            the message describing this exception.
	 * @param cause
	 *            the cause of this exception.
	 */
	public VxInventoryException(String message, Throwable cause) {
		// Message and cause may each be null, as Throwable allows.
		super(message, cause);
	}

	/**
	 * Instantiates a new vx inventory exception.
	 * 
	 * @param message
	 *            the message describing this exception.
	 */
	public VxInventoryException(String message) {
		super(message);
	}

	/**
	 * Instantiates a new vx inventory exception.
	 * 
	 * @param cause
	 *            the cause of this exception.
	 */
	public VxInventoryException(Throwable cause) {
		super(cause);
	}

}
