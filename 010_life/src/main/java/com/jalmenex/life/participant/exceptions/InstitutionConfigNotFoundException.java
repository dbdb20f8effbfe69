/*
 * Unchecked exception for a missing institution configuration, built with or without a message.
 */
package com.jalmenex.life.participant.exceptions;

public class InstitutionConfigNotFoundException extends RuntimeException {
    private static final long serialVersionUID = 1L;

    public InstitutionConfigNotFoundException() {
    }

    public InstitutionConfigNotFoundException(String message) {
        super(message);
    }
}
