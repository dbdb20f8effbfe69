/*
 * Unchecked exception, optionally with a message. It carries no id or cause.
 */
package com.jalmenex.life.medicaldata.exceptions;

public class ClassificationRightNotFoundException extends RuntimeException {
    private static final long serialVersionUID = 1L;

    public ClassificationRightNotFoundException() {
    }

    public ClassificationRightNotFoundException(String message) {
        super(message);
    }
}
