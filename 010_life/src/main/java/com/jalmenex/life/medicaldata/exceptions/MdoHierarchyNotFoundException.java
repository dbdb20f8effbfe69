/*
 * Unchecked exception with an optional message. Unlike StripeException, it has no cause
 * constructor.
 */
package com.jalmenex.life.medicaldata.exceptions;

public class MdoHierarchyNotFoundException extends RuntimeException {
    private static final long serialVersionUID = 1L;

    public MdoHierarchyNotFoundException() {
    }

    public MdoHierarchyNotFoundException(String message) {
        super(message);
    }
}
