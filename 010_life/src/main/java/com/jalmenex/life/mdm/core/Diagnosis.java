/*
 * Records one diagnosis as a medical record: a coded diagnosis with its free text, a certainty
 * status, the affected body side, and a validity span from validFrom to validUntil with a
 * permanent flag.
 */
package com.jalmenex.life.mdm.core;

import org.joda.time.DateTime;

public class Diagnosis extends Medical {
    private static final long serialVersionUID = 1L;

    private CodedEntry diagnosisCode;
    private String diagnosisText;
    /**
     * Null when never set, which is a separate state from the UNSPECIFIED constant.
     */
    private Status status;
    private Laterality laterality;
    /**
     * Boolean object, so besides true and false it can be null when not stated; unboxing it
     * unchecked throws NullPointerException.
     */
    private Boolean permanent;
    /**
     * Joda DateTime, so validity carries time of day and zone, unlike Medication, which uses
     * LocalDate for its span.
     */
    private DateTime validFrom;
    private DateTime validUntil;

    public CodedEntry getDiagnosisCode() {
        return diagnosisCode;
    }

    public void setDiagnosisCode(CodedEntry diagnosisCode) {
        this.diagnosisCode = diagnosisCode;
    }

    public String getDiagnosisText() {
        return diagnosisText;
    }

    public void setDiagnosisText(String diagnosisText) {
        this.diagnosisText = diagnosisText;
    }

    public Status getStatus() {
        return status;
    }

    public void setStatus(Status status) {
        this.status = status;
    }

    public Laterality getLaterality() {
        return laterality;
    }

    public void setLaterality(Laterality laterality) {
        this.laterality = laterality;
    }

    public Boolean getPermanent() {
        return permanent;
    }

    public void setPermanent(Boolean permanent) {
        this.permanent = permanent;
    }

    public DateTime getValidFrom() {
        return validFrom;
    }

    public void setValidFrom(DateTime validFrom) {
        this.validFrom = validFrom;
    }

    public DateTime getValidUntil() {
        return validUntil;
    }

    public void setValidUntil(DateTime validUntil) {
        this.validUntil = validUntil;
    }

    /** The certainty of a diagnosis. */
    public enum Status {
        UNSPECIFIED, CONFIRMED, SUSPECTED, NOT_CONFIRMED, NO_SYMPTOMS
    }

    /** The body side a diagnosis applies to. */
    public enum Laterality {
        UNSPECIFIED, LEFT, RIGHT, BILATERAL
    }
}
