/*
 * Serializable filter for time locks that carries just an institutionId. The value is null until
 * set and is not validated.
 */
package com.jalmenex.life.appointment.dto;

import java.io.Serializable;

public class TimeLockSequenceFilter implements Serializable {
    private static final long serialVersionUID = 1L;

    private String institutionId;

    public String getInstitutionId() {
        return institutionId;
    }

    public void setInstitutionId(String institutionId) {
        this.institutionId = institutionId;
    }
}
