/*
 * Holds an accident as a medical record with a free-text description and location, both null until
 * set; date, comment and originator come from Medical.
 */
package com.jalmenex.life.mdm.core;

public class Accident extends Medical {
    private static final long serialVersionUID = 1L;

    private String description;
    private String location;

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }
}
