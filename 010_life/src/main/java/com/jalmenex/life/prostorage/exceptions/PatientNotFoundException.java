/*
 * Unchecked exception for an unknown patient, built with or without a message.
 */
package com.jalmenex.life.prostorage.exceptions;

public class PatientNotFoundException extends RuntimeException {
    private static final long serialVersionUID = 1L;

    public PatientNotFoundException() {
    }

    public PatientNotFoundException(String message) {
        super(message);
    }
}
