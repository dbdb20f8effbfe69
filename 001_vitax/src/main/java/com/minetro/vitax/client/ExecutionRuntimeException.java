/*
 * Unchecked wrapper for a cause, whose message falls back step by step when none is given.
 */
package com.minetro.vitax.client;

public class ExecutionRuntimeException extends RuntimeException {
    private static final long serialVersionUID = 8852154239512627335L;

    public ExecutionRuntimeException(final Throwable exn) {
        this(null, exn);
    }

    public ExecutionRuntimeException(final String message, final Throwable exn) {
        super(message == null && exn != null ? exn.getLocalizedMessage() : message, exn);
    }

    @Override
    public String getMessage() {
        // The fallback order is: the stored message, the cause's localized message, the cause's
        // toString, then this class name. For example, a cause without a message yields its class
        // name through toString.
        String message = super.getMessage();
        if (message == null && getCause() != null) {
            message = getCause().getLocalizedMessage();
        }
        if (message == null) {
            message = getCause() != null ? getCause().toString() : getClass().getName();
        }
        return message;
    }

}
