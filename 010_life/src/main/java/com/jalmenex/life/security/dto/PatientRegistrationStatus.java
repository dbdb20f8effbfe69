/*
 * Three stages a patient registration can be in, from new to finished.
 */
package com.jalmenex.life.security.dto;

public enum PatientRegistrationStatus {
    NEW,
    STARTED,
    FINISHED
}
