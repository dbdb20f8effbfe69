package com.jalmenex.life.stub.platform;

import com.jalmenex.life.security.exceptions.ClaimExistsException;

/**
 * Stand-in only (no platform interface): what a patient's app sends to a practice, which can't be
 * had here. The platform stand-in answers it under {@code /StandIn/PatientRequests/<method>} like any
 * platform call (a JSON array of the arguments), without a session; see the README for curl calls.
 * Each answers the id of the new request (joinPractice the patient's).
 */
public interface PatientRequests {

    /**
     * A patient registers an account with the practice in their app (name, birthday yyyy-MM-dd, login
     * name and password) and joins its eServices; answers the patient's participant id (a login name
     * that is taken answers ClaimExistsException).
     */
    String joinPractice(String practiceId, String givenName, String familyName, String birthday, String username, String password) throws ClaimExistsException;

    /** A patient requests an appointment in a calendar of the practice on a day (yyyy-MM-dd) at a time (HH:mm). */
    String requestAppointment(String practiceId, String calendarExId, String date, String time, String givenName, String familyName);

    /** A patient asks the practice for an appointment without a date, giving the reason. */
    String wishAppointment(String practiceId, String reason, String givenName, String familyName);

    /** A patient requests a prescription of a drug (its name and PZN) from the practice. */
    String requestPrescription(String practiceId, String drugName, String pzn, String givenName, String familyName);

    /**
     * A patient (by their participant id, a UUID) sends a consultation message to the practice,
     * encrypted for it. The practice's message center lists it under a patient of the practice.
     */
    String sendConsultation(String practiceId, String patientId, String subject, String body);
}
