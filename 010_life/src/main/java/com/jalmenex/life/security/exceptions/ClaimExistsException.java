/*
 * Checked exception with only no-argument and message constructors, so no cause can be chained.
 */
package com.jalmenex.life.security.exceptions;

public class ClaimExistsException extends Exception {
    private static final long serialVersionUID = 1L;

    public ClaimExistsException() {
    }

    public ClaimExistsException(String message) {
        super(message);
    }
}
