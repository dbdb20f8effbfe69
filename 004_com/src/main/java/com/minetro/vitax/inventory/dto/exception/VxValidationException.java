package com.minetro.vitax.inventory.dto.exception;

import javax.ejb.ApplicationException;

/**
 * This exception is thrown when the inventory receives structurally incorrect
 * data. For example when the involved services are empty.
 */
@ApplicationException(rollback = false)
public class VxValidationException extends VxInventoryException {

    /**
     * Checked, unlike the runtime VxEnrollmentException, so callers must declare structural input
     * errors but not business-rule failures. With rollback = false the container does not mark the
     * transaction for rollback when it is thrown.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Instantiates a new vx validation exception.
     */
    public VxValidationException() {
        super();
    }

    /**
     * Instantiates a new vx validation exception.
     * 
     * @param message
     *            the message for this exception.
     * @param cause
     *            the cause for this exception.
     */
    public VxValidationException(String message, Throwable cause) {
        super(message, cause);
    }

    /**
     * Instantiates a new vx validation exception.
     * 
     * @param message
     *            the message for this exception.
     */
    public VxValidationException(String message) {
        super(message);
    }

    /**
     * Instantiates a new vx validation exception.
     * 
     * @param cause
     *            the cause for this exception.
     */
    public VxValidationException(Throwable cause) {
        super(cause);
    }

}
