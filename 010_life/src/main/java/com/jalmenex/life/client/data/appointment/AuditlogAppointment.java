package com.jalmenex.life.client.data.appointment;

/**
 * An appointment as recorded in the appointment audit log.
 */
public class AuditlogAppointment extends Appointment {
    private static final long serialVersionUID = 1L;
}
