package com.jalmenex.life.shared.cdm;

/**
 * Time unit of a reminder offset.
 */
public enum Period {
    NONE, MINUTE, HOUR, DAY, WEEK, MONTH, YEAR
}
