/*
 * Twelve named appointment states, with no fields or behavior of their own.
 */
package com.jalmenex.life.appointment.dto;

public enum AppointmentStatus {
    REQUESTED,
    ACCEPTED,
    AUTO_ACCEPTED,
    REJECTED,
    CANCELLED,
    ADJUSTED_CANCELLED,
    WITHDRAWN,
    REMOVED,
    ORPHANED,
    REMOTE_ACCEPTED,
    REMOTE_ADJUSTED,
    REMOTE_REJECTED
}
