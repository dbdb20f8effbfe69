package com.jalmenex.life.common.exceptions;

public class AuthorizationExpiredException extends RuntimeException {
    private static final long serialVersionUID = 1L;

    public AuthorizationExpiredException() {
    }

    public AuthorizationExpiredException(String message) {
        super(message);
    }
}
