package com.jalmenex.life.stub.platform;

import com.jalmenex.life.appointment.dto.AppointmentFilter;
import com.jalmenex.life.appointment.dto.AppointmentStatus;
import com.jalmenex.life.appointment.dto.AppointmentWishFilter;
import com.jalmenex.life.appointment.dto.Physician;
import com.jalmenex.life.client.data.appointment.Appointment;
import com.jalmenex.life.client.data.appointment.AppointmentWish;
import com.jalmenex.life.client.data.appointment.AppointmentWishAcceptedResponse;
import com.jalmenex.life.common.dto.ListPage;

import java.util.Collection;
import java.util.List;

/**
 * Stand-in only: the platform answers the client's appointment service
 * ({@code com.jalmenex.life.client.AppointmentService}) and the encrypted one of practices
 * ({@code com.jalmenex.life.appointment.api.AppointmentService}) under one path,
 * {@code /Appointment/AppointmentService}. This interface names the calls of both that the platform
 * stand-in serves, with their parameter and result types; {@code updateAppointment} takes either an
 * appointment or an encrypted appointment (told apart by its "@class").
 */
public interface AppointmentService {

    Appointment getAppointment(String appointmentId);

    Collection<Appointment> getPendingAppointments(Collection<String> institutionIds);

    Collection<Appointment> getPendingAppointments(Collection<String> institutionIds, Boolean includeConfirmed);

    Collection<Appointment> findAppointmentsByPatient(String patientId);

    long countPendingAppointments(Collection<String> institutionIds, Boolean includeConfirmed);

    Collection<Appointment> findAppointmentsByFilter(AppointmentFilter filter, ListPage page);

    long countAppointmentsByFilter(AppointmentFilter filter);

    Collection<Appointment> processAppointments(Collection<Appointment> appointments, AppointmentStatus status, boolean notify);

    Appointment createAppointment(Appointment appointment);

    Collection<Appointment> createAppointments(Collection<Appointment> appointments);

    Collection<Appointment> createAppointments(Collection<Appointment> appointments, boolean notify, boolean synchronize, boolean validate);

    /** An Appointment (client service) or an AppointmentEncrypted (encrypted service); answers the stored one. */
    Object updateAppointment(Object appointment);

    Collection<Appointment> updateAppointments(Collection<Appointment> appointments);

    Appointment adjustAppointmentPractice(Appointment appointment, boolean notify);

    Collection<Appointment> adjustAppointmentsPractice(Collection<Appointment> appointments, boolean notify);

    List<Physician> findPhysiciansByExIds(Collection<String> exIds);

    long countAppointmentWishesByFilter(AppointmentWishFilter filter);

    Collection<AppointmentWish> findAppointmentWishesByFilter(AppointmentWishFilter filter, ListPage page);

    AppointmentWishAcceptedResponse acceptAppointmentWish(String appointmentWishId, Appointment appointment);

    /** The institution of the appointment, or null for an unknown one. */
    String getInstitutionIdByAppointmentId(String appointmentId);
}
