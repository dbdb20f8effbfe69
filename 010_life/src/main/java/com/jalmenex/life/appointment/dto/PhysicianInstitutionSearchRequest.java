/*
 * Serializable request that holds one free-text searchTerm string. The value is null until set and
 * is stored without trimming or validation.
 */
package com.jalmenex.life.appointment.dto;

import java.io.Serializable;

public class PhysicianInstitutionSearchRequest implements Serializable {
    private static final long serialVersionUID = 1L;

    private String searchTerm;

    public String getSearchTerm() {
        return searchTerm;
    }

    public void setSearchTerm(String searchTerm) {
        this.searchTerm = searchTerm;
    }
}
