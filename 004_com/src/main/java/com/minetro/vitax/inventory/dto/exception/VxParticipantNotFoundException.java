package com.minetro.vitax.inventory.dto.exception;

/**
 * This exception is thrown when the inventory is queried for a participant and
 * the participant was not found.
 */
public class VxParticipantNotFoundException extends VxNotFoundException {

	private static final long	serialVersionUID	= 1L;

	/**
	 * Instantiates a new vx participant not found exception.
	 */
	public VxParticipantNotFoundException() {
		super();
	}

	/**
	 * Instantiates a new vx participant not found exception.
	 * 
	 * @param message
	 *            the message for this exception.
	 * @param cause
	 *            the cause for this exception.
	 */
	public VxParticipantNotFoundException(String message, Throwable cause) {
		super(message, cause);
	}

	/**
	 * Instantiates a new vx participant not found exception.
	 * 
	 * @param message
	 *            the message for this exception.
	 */
	public VxParticipantNotFoundException(String message) {
		super(message);
	}

	/**
	 * Instantiates a new vx participant not found exception.
	 * 
	 * @param cause
	 *            the cause for this exception.
	 */
	public VxParticipantNotFoundException(Throwable cause) {
		super(cause);
	}

}
