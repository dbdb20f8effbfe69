/*
 * Two password tasks: unlock only, or unlock plus change.
 */
package com.jalmenex.life.security.dto;

public enum PatientTask {
    PASSWORD_UNLOCK,
    PASSWORD_UNLOCK_AND_CHANGE
}
