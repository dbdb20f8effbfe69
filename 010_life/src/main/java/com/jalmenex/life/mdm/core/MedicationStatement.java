/*
 * Holds one stated medication as a medical record: the Drug and Dosage, a description and reason
 * for use, a count of remaining single doses, start, intended end and actual end times, and a
 * status. Intended and actual end are separate fields, so a planned end can stand next to the real
 * one.
 */
package com.jalmenex.life.mdm.core;

import org.joda.time.DateTime;

/**
 * A medication the patient takes or took, as stated by the patient or another source.
 */
public class MedicationStatement extends Medical {
    private static final long serialVersionUID = 1L;

    private Drug drug;
    private Dosage dosage;
    private String description;
    private String reasonForUse;
    /**
     * Integer object, so null is possible; nothing here counts it down or checks it against the
     * dosage.
     */
    private Integer remainingSingleDoses;
    private DateTime startDate;
    /**
     * DateTime like startDate, so both ends keep time of day and zone.
     */
    private DateTime intendedEndDate;
    private DateTime actualEndDate;
    /**
     * Null when never set, a state apart from all six constants.
     */
    private Status status;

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

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getReasonForUse() {
        return reasonForUse;
    }

    public void setReasonForUse(String reasonForUse) {
        this.reasonForUse = reasonForUse;
    }

    public Integer getRemainingSingleDoses() {
        return remainingSingleDoses;
    }

    public void setRemainingSingleDoses(Integer remainingSingleDoses) {
        this.remainingSingleDoses = remainingSingleDoses;
    }

    public DateTime getStartDate() {
        return startDate;
    }

    public void setStartDate(DateTime startDate) {
        this.startDate = startDate;
    }

    public DateTime getIntendedEndDate() {
        return intendedEndDate;
    }

    public void setIntendedEndDate(DateTime intendedEndDate) {
        this.intendedEndDate = intendedEndDate;
    }

    public DateTime getActualEndDate() {
        return actualEndDate;
    }

    public void setActualEndDate(DateTime actualEndDate) {
        this.actualEndDate = actualEndDate;
    }

    public Status getStatus() {
        return status;
    }

    public void setStatus(Status status) {
        this.status = status;
    }

    /**
     * Six fixed states; as a nested enum, MedicationStatement.Status is a different type from
     * Diagnosis.Status, so values of the two never mix.
     */
    public enum Status {
        ACTIVE, COMPLETED, STOPPED, ON_HOLD, INTENDED, ENTERED_IN_ERROR
    }
}
