/*
 * Carries only the id of the link that MedicalDataService.createMdoHierarchy or updateMdoHierarchy
 * returns.
 */
package com.jalmenex.life.medicaldata.dto;

import java.io.Serializable;

public class LinkedMDO implements Serializable {
    private static final long serialVersionUID = 1L;

    private String id;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
