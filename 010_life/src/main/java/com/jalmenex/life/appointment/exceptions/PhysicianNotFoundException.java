/*
 * Unchecked exception with an optional message. Because it extends RuntimeException, callers need
 * no throws clause.
 */
package com.jalmenex.life.appointment.exceptions;

public class PhysicianNotFoundException extends RuntimeException {
    private static final long serialVersionUID = 1L;

    public PhysicianNotFoundException() {
    }

    public PhysicianNotFoundException(String message) {
        super(message);
    }
}
