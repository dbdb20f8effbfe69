/*
 * Holds the core state of an incapacity to work certificate and is the base that IncapacityToWork
 * extends. It keeps a patient Profile, the form data and signature as strings, several yes-no
 * flags and three dates; nothing is computed or validated.
 */
package com.jalmenex.life.mdm.core.forms;

import com.jalmenex.life.mdm.core.Medical;
import com.jalmenex.life.mdm.core.personal.Profile;

import org.joda.time.LocalDate;

/**
 * The light form of an incapacity to work certificate (eAU): its dates and flags, the patient and
 * the signed form data.
 */
public class IncapacityToWorkLight extends Medical {
    private static final long serialVersionUID = 1L;

    private Profile patient;
    private String formData;
    /**
     * A plain string with its own setter; changing formData afterwards leaves it as it was, since
     * nothing links the two.
     */
    private String signature;
    /**
     * Primitive booleans start false, so an unset flag reads the same as a cleared one.
     */
    private boolean archived;
    private boolean firstCertificate;
    /**
     * Independent of firstCertificate; both may be true or both false, as nothing here enforces a
     * choice.
     */
    private boolean followupCertificate;
    private boolean industrialDisease;
    private boolean assignedToAccidentInsuranceConsultant;
    /**
     * Zoneless Joda dates holding only the day; nothing checks that sinceDate is on or before
     * untilDate or where detectedDate falls.
     */
    private LocalDate detectedDate;
    private LocalDate sinceDate;
    private LocalDate untilDate;

    /**
     * Returns the stored Profile itself, so edits to it change this form's patient.
     */
    public Profile getPatient() {
        return patient;
    }

    public void setPatient(Profile patient) {
        this.patient = patient;
    }

    public String getFormData() {
        return formData;
    }

    public void setFormData(String formData) {
        this.formData = formData;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public boolean isArchived() {
        return archived;
    }

    public void setArchived(boolean archived) {
        this.archived = archived;
    }

    public boolean isFirstCertificate() {
        return firstCertificate;
    }

    public void setFirstCertificate(boolean firstCertificate) {
        this.firstCertificate = firstCertificate;
    }

    public boolean isFollowupCertificate() {
        return followupCertificate;
    }

    public void setFollowupCertificate(boolean followupCertificate) {
        this.followupCertificate = followupCertificate;
    }

    public boolean isIndustrialDisease() {
        return industrialDisease;
    }

    public void setIndustrialDisease(boolean industrialDisease) {
        this.industrialDisease = industrialDisease;
    }

    public boolean isAssignedToAccidentInsuranceConsultant() {
        return assignedToAccidentInsuranceConsultant;
    }

    public void setAssignedToAccidentInsuranceConsultant(boolean assignedToAccidentInsuranceConsultant) {
        this.assignedToAccidentInsuranceConsultant = assignedToAccidentInsuranceConsultant;
    }

    public LocalDate getDetectedDate() {
        return detectedDate;
    }

    public void setDetectedDate(LocalDate detectedDate) {
        this.detectedDate = detectedDate;
    }

    public LocalDate getSinceDate() {
        return sinceDate;
    }

    public void setSinceDate(LocalDate sinceDate) {
        this.sinceDate = sinceDate;
    }

    public LocalDate getUntilDate() {
        return untilDate;
    }

    public void setUntilDate(LocalDate untilDate) {
        this.untilDate = untilDate;
    }
}
