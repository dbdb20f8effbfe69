/*
 * Three fixed parts of the day; ordinal order runs from morning to evening.
 */
package com.jalmenex.life.mdm.core;

public enum Daytime {
    MORNING, AFTERNOON, EVENING;
}
