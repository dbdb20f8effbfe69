package com.jalmenex.life.stub.platform;

import com.jalmenex.life.client.data.appointment.Appointment;
import com.jalmenex.life.client.data.appointment.AppointmentWish;
import com.jalmenex.life.client.data.prescription.PrescriptionRequest;

/**
 * Stand-in only (no platform interface): what a patient's app sends to a practice, which can't be
 * had here. The platform stand-in answers it under {@code /StandIn/PatientRequests/<method>} like any
 * platform call (a JSON array of the arguments), without a session; see the README for curl calls.
 */
public interface PatientRequests {

    /** A patient requests an appointment (calendar, date, time, patient …) in a calendar of the practice; answers it with its id. */
    Appointment requestAppointment(String practiceId, Appointment appointment);

    /** A patient asks the practice for an appointment without a date (reason, patient, preferred times). */
    AppointmentWish wishAppointment(String practiceId, AppointmentWish wish);

    /** A patient requests a prescription (drug, patient, delivery) from the practice. */
    PrescriptionRequest requestPrescription(String practiceId, PrescriptionRequest request);

    /** A patient (by their id) sends a consultation message to the practice, encrypted for it; answers the message id. */
    String sendConsultation(String practiceId, String patientId, String subject, String body);
}
