package com.jalmenex.life.stub.platform;

/**
 * Stand-in only: the platform answers the client's appointment service and the lookup of an
 * appointment's institution ({@code com.jalmenex.life.appointment.api.AppointmentService}) under one
 * path, {@code /Appointment/AppointmentService}; this interface joins both for the platform stand-in.
 */
public interface AppointmentService extends com.jalmenex.life.client.AppointmentService {

    /** The institution of the appointment, or null for an unknown one. */
    String getInstitutionIdByAppointmentId(String appointmentId);
}
