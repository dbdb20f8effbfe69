package com.jalmenex.life.stub.platform;

/**
 * Stand-in only (no platform interface): a patient's app asking a practice to match the patient
 * with the practice's records, which can't be had here. The platform stand-in answers it under
 * {@code /StandIn/MatchingRequests/<method>} like any platform call (a JSON array of the arguments),
 * without a session. The practice's client then finds it among its pending matching requests
 * (MatchingRequestService).
 */
public interface MatchingRequests {

    /** A patient (their participant id) asks the practice to match them; answers the id of the request. */
    String askForMatching(String practiceId, String patientId, String givenName, String familyName);
}
