/*
 * Seven day constants in order, MONDAY at ordinal 0 through SUNDAY at 6.
 */
package com.jalmenex.life.mdm.core;

public enum Weekday {
    MONDAY, TUESDAY, WEDNESDAY, THURSDAY, FRIDAY, SATURDAY, SUNDAY;
}
