/*
 * Carries a report as one free-text description on top of Medical; nothing parses or validates the
 * text.
 */
package com.jalmenex.life.mdm.core;

public class RadiologyReport extends Medical {
    private static final long serialVersionUID = 1L;

    private String description;

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
