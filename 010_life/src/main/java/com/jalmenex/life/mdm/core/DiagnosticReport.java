/*
 * Stores a diagnostic report as a medical record with a text description and an external flag, a
 * Boolean that stays null until set.
 */
package com.jalmenex.life.mdm.core;

public class DiagnosticReport extends Medical {
    private static final long serialVersionUID = 1L;

    private String description;
    private Boolean external;

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public Boolean getExternal() {
        return external;
    }

    public void setExternal(Boolean external) {
        this.external = external;
    }
}
