/*
 * Three grades of how far patient core data matched during a check.
 */
package com.jalmenex.life.security.dto;

public enum PatientRegistrationCoreDataMatchStatus {
    FULL,
    PARTIAL,
    NONE
}
