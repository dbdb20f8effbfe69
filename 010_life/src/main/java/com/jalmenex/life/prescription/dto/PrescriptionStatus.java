/*
 * Two states of a prescription: issued or rejected.
 */
package com.jalmenex.life.prescription.dto;

public enum PrescriptionStatus {
    ISSUED,
    REJECTED
}
