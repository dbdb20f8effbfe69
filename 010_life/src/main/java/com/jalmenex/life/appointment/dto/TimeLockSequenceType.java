/*
 * The three kinds of target a TimeLockSequence can lock: institution, calendar and physician.
 */
package com.jalmenex.life.appointment.dto;

public enum TimeLockSequenceType {
    INSTITUTION,
    CALENDAR,
    PHYSICIAN
}
