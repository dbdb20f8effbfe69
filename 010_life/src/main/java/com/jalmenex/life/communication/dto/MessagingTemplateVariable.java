/*
 * Lists the placeholders a mailing template can use. Each constant carries the string key under
 * which its filler is supplied, and callers read that key through getValue.
 */
package com.jalmenex.life.communication.dto;

/**
 * A template variable; its value is the key of the filler in a mailing.
 */
public enum MessagingTemplateVariable {
    LINK("link"),
    AD_HOC_APPOINTMENT_LINK("adHocAppointmentLink"),
    DATE_TIME("dateTime"),
    LOCUM_DOCTOR_NAME("locumDoctorName"),
    PATIENT_NAME("patientName"),
    PHYSICIAN_NAME("physicianName"),
    POOLED_APPOINTMENT("pooledAppointment"),
    RECEIVER_FIRST_NAME("receiverFirstName"),
    RECEIVER_GREETING("receiverGreeting"),
    RECEIVER_LAST_NAME("receiverLastName"),
    RECEIVER_SALUTATION("receiverSalutation");

    /**
     * The key for this constant, fixed when the constant is declared; for example, PATIENT_NAME
     * yields "patientName" and RECEIVER_SALUTATION yields "receiverSalutation".
     */
    private final String value;

    MessagingTemplateVariable(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
