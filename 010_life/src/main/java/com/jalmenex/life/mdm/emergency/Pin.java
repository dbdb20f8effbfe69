/*
 * Serializable bean for one emergency pin entry: a name, the pin string, a mounting value, a date
 * and an active flag. Settings keeps a list of these.
 */
package com.jalmenex.life.mdm.emergency;

import java.io.Serializable;

import org.joda.time.DateTime;

public class Pin implements Serializable {
    private static final long serialVersionUID = 1L;

    private String name;
    private String emergencyPin;
    private String mounting;
    /**
     * Joda DateTime, left null until setDate is called.
     */
    private DateTime date;
    /**
     * Primitive boolean, so a new Pin starts inactive (false) until setActive(true) is called.
     */
    private boolean active;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getEmergencyPin() {
        return emergencyPin;
    }

    public void setEmergencyPin(String emergencyPin) {
        this.emergencyPin = emergencyPin;
    }

    public String getMounting() {
        return mounting;
    }

    public void setMounting(String mounting) {
        this.mounting = mounting;
    }

    public DateTime getDate() {
        return date;
    }

    public void setDate(DateTime date) {
        this.date = date;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }
}
