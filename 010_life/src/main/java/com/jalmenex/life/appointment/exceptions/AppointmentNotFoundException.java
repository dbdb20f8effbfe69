/*
 * Unchecked exception with an optional message. Because it extends RuntimeException, callers need
 * not declare it.
 */
package com.jalmenex.life.appointment.exceptions;

public class AppointmentNotFoundException extends RuntimeException {
    private static final long serialVersionUID = 1L;

    public AppointmentNotFoundException() {
    }

    public AppointmentNotFoundException(String message) {
        super(message);
    }
}
