package com.minetro.vitax.inventory.dto.exception;

import javax.ejb.ApplicationException;

/**
 * This exception is thrown when an attempt is made to modify a start code that
 * has already been redeemed.
 */
@ApplicationException(rollback = false)
public class VxStartCodeRedeemedException extends VxInventoryException {

    /**
     * Extends VxInventoryException directly, not VxNotFoundException, so handling not-found cases
     * never catches a redeemed code. It is checked, and with rollback = false the container does
     * not mark the transaction for rollback.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Instantiates a new vx start code redeemed exception.
     */
    public VxStartCodeRedeemedException() {
        super();
    }

    /**
     * Instantiates a new vx start code redeemed exception.
     * 
     * @param message
     *            the message for this exception.
     * @param cause
     *            the cause for this exception.
     */
    public VxStartCodeRedeemedException(String message, Throwable cause) {
        super(message, cause);
    }

    /**
     * Instantiates a new vx start code redeemed exception.
     * 
     * @param message
     *            the message for this exception.
     */
    public VxStartCodeRedeemedException(String message) {
        super(message);
    }

    /**
     * Instantiates a new vx start code redeemed exception.
     * 
     * @param cause
     *            the cause for this exception.
     */
    public VxStartCodeRedeemedException(Throwable cause) {
        super(cause);
    }

}
