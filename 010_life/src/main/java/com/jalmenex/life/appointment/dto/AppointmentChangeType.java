/*
 * Kinds of change an appointment can undergo, as plain constants.
 */
package com.jalmenex.life.appointment.dto;

public enum AppointmentChangeType {
    APPOINTMENT_TYPE_CHANGED,
    DOCUMENTS_ADDED,
    INTERNAL,
    NOTE,
    PATIENT,
    PATIENT_ADDED,
    PATIENT_CHANGED,
    PATIENT_DELETE
}
