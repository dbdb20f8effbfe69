/*
 * Each constant's code equals its own name, so getCode() and name() agree.
 */
package com.jalmenex.life.messaging.dto;

public enum NotificationChannel {
    EMAIL("EMAIL"),
    SMS("SMS");

    private final String code;

    NotificationChannel(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
