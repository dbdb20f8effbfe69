/*
 * The message kinds that DialogService filters by; TEXT is the only one.
 */
package com.jalmenex.life.dialog.dto;

public enum MessageType {
    TEXT
}
