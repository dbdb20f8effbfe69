/*
 * Records a medication as a medical record: a Drug with its Dosage, a validity span by calendar
 * date, two flags and a free-text reason.
 */
package com.jalmenex.life.mdm.core;

import org.joda.time.LocalDate;

public class Medication extends Medical {
    private static final long serialVersionUID = 1L;

    private Drug drug;
    private Dosage dosage;
    /**
     * LocalDate, so the span has day precision only, while Diagnosis uses DateTime for its span.
     */
    private LocalDate validFrom;
    private LocalDate validUntil;
    /**
     * Primitive, unlike the Boolean in Diagnosis, so it is false until set and cannot be left
     * unknown.
     */
    private boolean permanent;
    /**
     * Also primitive, false until set.
     */
    private boolean discharged;
    private String reasonForMedication;

    public Drug getDrug() {
        return drug;
    }

    public void setDrug(Drug drug) {
        this.drug = drug;
    }

    public Dosage getDosage() {
        return dosage;
    }

    public void setDosage(Dosage dosage) {
        this.dosage = dosage;
    }

    public LocalDate getValidFrom() {
        return validFrom;
    }

    public void setValidFrom(LocalDate validFrom) {
        this.validFrom = validFrom;
    }

    public LocalDate getValidUntil() {
        return validUntil;
    }

    public void setValidUntil(LocalDate validUntil) {
        this.validUntil = validUntil;
    }

    public boolean isPermanent() {
        return permanent;
    }

    public void setPermanent(boolean permanent) {
        this.permanent = permanent;
    }

    public boolean isDischarged() {
        return discharged;
    }

    public void setDischarged(boolean discharged) {
        this.discharged = discharged;
    }

    public String getReasonForMedication() {
        return reasonForMedication;
    }

    public void setReasonForMedication(String reasonForMedication) {
        this.reasonForMedication = reasonForMedication;
    }
}
