/*
 * Unchecked exception for an unknown participant, built with or without a message.
 */
package com.jalmenex.life.pki.exceptions;

public class ParticipantNotFoundException extends RuntimeException {
    private static final long serialVersionUID = 1L;

    public ParticipantNotFoundException() {
    }

    public ParticipantNotFoundException(String message) {
        super(message);
    }
}
