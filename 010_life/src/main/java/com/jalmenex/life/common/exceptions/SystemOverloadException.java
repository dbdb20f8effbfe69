package com.jalmenex.life.common.exceptions;

public class SystemOverloadException extends RuntimeException {
    private static final long serialVersionUID = 1L;

    public SystemOverloadException() {
    }

    public SystemOverloadException(String message) {
        super(message);
    }
}
