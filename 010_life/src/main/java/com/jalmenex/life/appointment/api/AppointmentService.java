package com.jalmenex.life.appointment.api;

import com.jalmenex.life.appointment.dto.AppointmentEncrypted;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Remote store of encrypted appointments, reached through BackendProxyFactory.createProxy.
 */
public interface AppointmentService {

    /** Creates or replaces the appointment (by id or exId) and returns it as stored. */
    @Nonnull
    AppointmentEncrypted updateAppointment(@Nonnull AppointmentEncrypted appointment);

    /** The institution an appointment belongs to, or null. */
    @Nullable
    String getInstitutionIdByAppointmentId(@Nonnull String appointmentId);
}
