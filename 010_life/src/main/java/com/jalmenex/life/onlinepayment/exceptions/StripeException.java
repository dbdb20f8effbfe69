/*
 * Unchecked exception with message-only and message-plus-cause constructors, so the underlying
 * failure can travel with it.
 */
package com.jalmenex.life.onlinepayment.exceptions;

public class StripeException extends RuntimeException {
    private static final long serialVersionUID = 1L;

    public StripeException() {
    }

    public StripeException(String message) {
        super(message);
    }

    public StripeException(String message, Throwable cause) {
        super(message, cause);
    }
}
