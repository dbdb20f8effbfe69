/*
 * Plain serializable bean describing one drug an institution offers for ordering: its institution,
 * coded identity, dosage form, producer and last valid day, each read and written through
 * accessors that perform no checks.
 */
package com.jalmenex.life.client.data.prescription;

import com.jalmenex.life.mdm.core.CodedEntry;

import java.io.Serializable;

import org.joda.time.LocalDate;

/**
 * A drug that patients of an institution may order a prescription for.
 */
public class OrderableDrug implements Serializable {
    private static final long serialVersionUID = 1L;

    private String institutionId;
    /**
     * Coded identity of the drug, the same CodedEntry type that PrescriptionRequest uses for its
     * code field.
     */
    private CodedEntry code;
    private String dosageForm;
    private String producer;
    /**
     * A Joda LocalDate, a calendar day with no time or zone, so no zone conversion applies when it
     * is carried.
     */
    private LocalDate validUntil;

    public String getInstitutionId() {
        return institutionId;
    }

    public void setInstitutionId(String institutionId) {
        this.institutionId = institutionId;
    }

    public CodedEntry getCode() {
        return code;
    }

    public void setCode(CodedEntry code) {
        this.code = code;
    }

    public String getDosageForm() {
        return dosageForm;
    }

    public void setDosageForm(String dosageForm) {
        this.dosageForm = dosageForm;
    }

    public String getProducer() {
        return producer;
    }

    public void setProducer(String producer) {
        this.producer = producer;
    }

    public LocalDate getValidUntil() {
        return validUntil;
    }

    public void setValidUntil(LocalDate validUntil) {
        this.validUntil = validUntil;
    }
}
