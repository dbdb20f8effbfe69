package com.minetro.vitax.inventory.dto.exception;

import javax.ejb.ApplicationException;

/**
 * This exception is thrown when objects cannot be queried from the inventory
 * system.
 */
@ApplicationException(rollback = false)
public class VxNotFoundException extends VxInventoryException {

    /**
     * Checked and repeats rollback = false, so throwing it does not by itself mark the transaction
     * for rollback. It is the parent of the participant and start code not-found exceptions;
     * VxServiceNotFoundException sits outside this branch.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Instantiates a new vx not found exception.
     */
    public VxNotFoundException() {
        super();
    }

    /**
     * Instantiates a new vx not found exception.
     * 
     * @param message
     *            the message for this exception.
     * @param cause
     *            the cause for this exception.
     */
    public VxNotFoundException(String message, Throwable cause) {
        super(message, cause);
    }

    /**
     * Instantiates a new vx not found exception.
     * 
     * @param message
     *            the message for this exception.
     */
    public VxNotFoundException(String message) {
        super(message);
    }

    /**
     * Instantiates a new vx not found exception.
     * 
     * @param cause
     *            the cause for this exception.
     */
    public VxNotFoundException(Throwable cause) {
        super(cause);
    }

}
