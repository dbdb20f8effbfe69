/*
 * Serializable link from one institution id to its list of catalogue specialisations.
 */
package com.jalmenex.life.practice.dto;

import com.jalmenex.life.catalogs.dto.Specialisation;

import java.io.Serializable;
import java.util.List;

public class InstitutionSpecialisation implements Serializable {
    private static final long serialVersionUID = 1L;

    private String institutionId;
    /**
     * Unlike in Practice, where the collection starts empty, this list is null until set, so
     * callers must check for null before iterating.
     */
    private List<Specialisation> specialisations;

    public String getInstitutionId() {
        return institutionId;
    }

    public void setInstitutionId(String institutionId) {
        this.institutionId = institutionId;
    }

    public List<Specialisation> getSpecialisations() {
        return specialisations;
    }

    public void setSpecialisations(List<Specialisation> specialisations) {
        this.specialisations = specialisations;
    }
}
