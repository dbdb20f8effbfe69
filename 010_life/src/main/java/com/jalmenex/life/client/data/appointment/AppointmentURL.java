package com.jalmenex.life.client.data.appointment;

/**
 * The pages of the appointment portal that links in notifications point to.
 */
public enum AppointmentURL {
    AD_HOC_APPOINTMENT_DISPLAY;
}
