/*
 * Serializable patient group with an exId, a name and a description, the type that
 * PatientGroupService creates and updates in bulk.
 */
package com.jalmenex.life.prostorage.dto;

import java.io.Serializable;

public class PatientGroup implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Kept exactly as given; this class neither creates nor checks it.
     */
    private String exId;
    private String name;
    private String description;

    public String getExId() {
        return exId;
    }

    public void setExId(String exId) {
        this.exId = exId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
