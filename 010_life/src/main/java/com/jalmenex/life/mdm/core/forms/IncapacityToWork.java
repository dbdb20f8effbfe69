/*
 * Extends IncapacityToWorkLight, so a full form carries the patient, dates, form data and flags of
 * the light form plus its own fields; everything is plain state with no logic or checks.
 */
package com.jalmenex.life.mdm.core.forms;

import com.jalmenex.life.mdm.core.Author;
import com.jalmenex.life.mdm.core.Diagnosis;

import java.util.List;

/**
 * The full incapacity to work form: the light form plus issuing organisation, diagnoses and the
 * diagnosis flags.
 */
public class IncapacityToWork extends IncapacityToWorkLight {
    private static final long serialVersionUID = 1L;

    /**
     * Held as an Author; null until set.
     */
    private Author issuingOrganisation;
    /**
     * The caller's list is stored and returned as is, so changes through either reference show in
     * the form.
     */
    private List<Diagnosis> diagnoses;
    /**
     * Primitive booleans default to false, so a flag never set cannot be told from one set to
     * false.
     */
    private boolean accident;
    private boolean serviceRelatedInjury;
    private boolean rehabilitation;
    private boolean stepwiseRehabilitation;
    private boolean otherActions;
    /**
     * Stored apart from otherActions; setting one does not touch the other.
     */
    private String otherActionsDescription;
    private boolean sickAllowance;
    private boolean lastCertificate;

    public Author getIssuingOrganisation() {
        return issuingOrganisation;
    }

    public void setIssuingOrganisation(Author issuingOrganisation) {
        this.issuingOrganisation = issuingOrganisation;
    }

    public List<Diagnosis> getDiagnoses() {
        return diagnoses;
    }

    public void setDiagnoses(List<Diagnosis> diagnoses) {
        this.diagnoses = diagnoses;
    }

    /**
     * The is-prefix on boolean getters follows JavaBeans naming, so bean tools expose this as the
     * property accident.
     */
    public boolean isAccident() {
        return accident;
    }

    public void setAccident(boolean accident) {
        this.accident = accident;
    }

    public boolean isServiceRelatedInjury() {
        return serviceRelatedInjury;
    }

    public void setServiceRelatedInjury(boolean serviceRelatedInjury) {
        this.serviceRelatedInjury = serviceRelatedInjury;
    }

    public boolean isRehabilitation() {
        return rehabilitation;
    }

    public void setRehabilitation(boolean rehabilitation) {
        this.rehabilitation = rehabilitation;
    }

    public boolean isStepwiseRehabilitation() {
        return stepwiseRehabilitation;
    }

    public void setStepwiseRehabilitation(boolean stepwiseRehabilitation) {
        this.stepwiseRehabilitation = stepwiseRehabilitation;
    }

    public boolean isOtherActions() {
        return otherActions;
    }

    public void setOtherActions(boolean otherActions) {
        this.otherActions = otherActions;
    }

    public String getOtherActionsDescription() {
        return otherActionsDescription;
    }

    public void setOtherActionsDescription(String otherActionsDescription) {
        this.otherActionsDescription = otherActionsDescription;
    }

    public boolean isSickAllowance() {
        return sickAllowance;
    }

    public void setSickAllowance(boolean sickAllowance) {
        this.sickAllowance = sickAllowance;
    }

    /**
     * No check ties lastCertificate to the light form's firstCertificate or followupCertificate
     * flags.
     */
    public boolean isLastCertificate() {
        return lastCertificate;
    }

    public void setLastCertificate(boolean lastCertificate) {
        this.lastCertificate = lastCertificate;
    }
}
