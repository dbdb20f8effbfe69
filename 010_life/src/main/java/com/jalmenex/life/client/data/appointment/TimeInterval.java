/*
 * Units for a reminder's value, from minutes up to weeks.
 */
package com.jalmenex.life.client.data.appointment;

public enum TimeInterval {
    MINUTES, HOURS, DAYS, WEEKS;
}
