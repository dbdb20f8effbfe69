/*
 * Checked exception for authentication failures. Its four constructors mirror Exception's, so
 * callers can pass a message, a cause, both, or neither.
 */
package com.jalmenex.life.security.exceptions;

public class AuthenticationException extends Exception {
    private static final long serialVersionUID = 1L;

    public AuthenticationException() {
    }

    public AuthenticationException(String message) {
        super(message);
    }

    public AuthenticationException(String message, Throwable cause) {
        super(message, cause);
    }

    public AuthenticationException(Throwable cause) {
        super(cause);
    }
}
