package com.jalmenex.life.common.exceptions;

public class BadStateException extends RuntimeException {
    private static final long serialVersionUID = 1L;

    public BadStateException() {
    }

    public BadStateException(String message) {
        super(message);
    }

    public BadStateException(String message, Throwable cause) {
        super(message, cause);
    }

    public BadStateException(Throwable cause) {
        super(cause);
    }
}
