package com.minetro.vitax.client.ws.api.data;

/**
 * <p>
 * Defines all possible appointment status that the client 
 * must support.
 * </p>
 * 
 */
public enum AppointmentStatus {

    /**
     * This appointment was just requested (initial state).
     */
    REQUESTED(0),

    /**
     * This appointment was cancelled by the patient. This
     * is a terminal state.
     */
    CANCELLED(1),

    /**
     * The confirmation email was not (or could not be) sent.
     * This is a terminal state.
     */
    ORPHANED(2),

    /**
     * This appointment was automatically booked by the BookingAPI
     * (successful availability test)
     */
    AUTO_ACCEPTED(3),

    /**
     * This appointment was accepted by the practice.
     * This is a terminal state.
     */
    REMOTE_ACCEPTED(4),

    /**
     * This appointment was rejected by the practice. This
     * is a terminal state.
     */
    REMOTE_REJECTED(5),

    /**
     * This appointment was altered by the practice, e.g. the time
     * slot was moved. This is a terminal state.
     */
    REMOTE_ADJUSTED(6);

    /**
     * Codes currently match the ordinals 0 to 6. They are set explicitly, so reordering the
     * constants does not change what getCode() returns.
     */
    private int code;

    AppointmentStatus(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
