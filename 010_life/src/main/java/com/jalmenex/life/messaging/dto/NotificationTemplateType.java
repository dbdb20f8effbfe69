/*
 * Single-constant enum whose lowercase name is its only value.
 */
package com.jalmenex.life.messaging.dto;

public enum NotificationTemplateType {
    velocity
}
