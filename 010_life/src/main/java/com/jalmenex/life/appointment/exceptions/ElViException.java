/*
 * Unchecked exception with three constructors: no arguments, a message, or a message plus a cause.
 * The cause form keeps the underlying exception in the stack trace.
 */
package com.jalmenex.life.appointment.exceptions;

public class ElViException extends RuntimeException {
    private static final long serialVersionUID = 1L;

    public ElViException() {
    }

    public ElViException(String message) {
        super(message);
    }

    public ElViException(String message, Throwable cause) {
        super(message, cause);
    }
}
