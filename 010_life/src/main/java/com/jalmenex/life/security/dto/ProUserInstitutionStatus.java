/*
 * Six states for a user's standing at one institution.
 */
package com.jalmenex.life.security.dto;

public enum ProUserInstitutionStatus {
    PENDING,
    ACTIVE,
    DEACTIVATED,
    REJECTED,
    PASSWORD_RESET,
    SECOND_FACTOR_RESET
}
