/*
 * An appointment wish has one of two states, NEW or REJECTED.
 */
package com.jalmenex.life.appointment.dto;

public enum AppointmentWishState {
    NEW,
    REJECTED
}
