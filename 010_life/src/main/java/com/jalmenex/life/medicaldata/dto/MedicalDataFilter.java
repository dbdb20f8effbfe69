/*
 * Serializable filter criteria for medical data objects: a type list, a from/until date range, one
 * owner and a creator list. Each field is null until it is set.
 */
package com.jalmenex.life.medicaldata.dto;

import java.io.Serializable;
import java.util.List;

import org.joda.time.LocalDate;

public class MedicalDataFilter implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * The lists are stored by reference, with no copy, and may stay null.
     */
    private List<String> mdoTypes;
    /**
     * LocalDate has no time of day or zone, so the range counts in whole days.
     */
    private LocalDate from;
    private LocalDate until;
    private String owner;
    private List<String> creators;

    public List<String> getMdoTypes() {
        return mdoTypes;
    }

    public void setMdoTypes(List<String> mdoTypes) {
        this.mdoTypes = mdoTypes;
    }

    public LocalDate getFrom() {
        return from;
    }

    public void setFrom(LocalDate from) {
        this.from = from;
    }

    public LocalDate getUntil() {
        return until;
    }

    public void setUntil(LocalDate until) {
        this.until = until;
    }

    public String getOwner() {
        return owner;
    }

    public void setOwner(String owner) {
        this.owner = owner;
    }

    public List<String> getCreators() {
        return creators;
    }

    public void setCreators(List<String> creators) {
        this.creators = creators;
    }
}
