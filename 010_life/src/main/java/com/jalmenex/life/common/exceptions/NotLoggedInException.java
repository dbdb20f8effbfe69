package com.jalmenex.life.common.exceptions;

public class NotLoggedInException extends RuntimeException {
    private static final long serialVersionUID = 1L;

    public NotLoggedInException() {
    }

    public NotLoggedInException(String message) {
        super(message);
    }
}
