/*
 * FillerEntry subtype that holds one Joda DateTime. Jackson writes its class name alongside the
 * value, so a reader rebuilds a FillerDateTime.
 */
package com.jalmenex.life.messaging.dto;

import org.joda.time.DateTime;

public class FillerDateTime extends FillerEntry {
    private static final long serialVersionUID = 1L;

    private DateTime value;

    public DateTime getValue() {
        return value;
    }

    public void setValue(DateTime value) {
        this.value = value;
    }

    /**
     * The no-arg constructor lets Jackson create the object before it calls setValue.
     */
    public FillerDateTime() {
    }

    public FillerDateTime(DateTime value) {
        this.value = value;
    }
}
