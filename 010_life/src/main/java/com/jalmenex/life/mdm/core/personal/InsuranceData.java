/*
 * Groups a patient's insurance details, held by Profile: names and numbers as strings, a
 * private-insurance flag, an Identifier for the cost unit and coded entries for status and
 * classifications; fields are only stored, never checked.
 */
package com.jalmenex.life.mdm.core.personal;

import com.jalmenex.life.mdm.core.CodedEntry;
import com.jalmenex.life.mdm.core.Identifier;

import java.io.Serializable;

public class InsuranceData implements Serializable {
    private static final long serialVersionUID = 1L;

    private String insuranceName;
    /**
     * A String, so leading zeros and any letters are kept exactly as given.
     */
    private String insuredPersonNumber;
    /**
     * A primitive boolean that starts false, so an unset value reads as not private.
     */
    private boolean privateInsurance;
    /**
     * An Identifier rather than a string, set independently of insuranceName.
     */
    private Identifier costUnitId;
    /**
     * Each coded field has its own setter and may stay null; none is derived from
     * privateInsurance.
     */
    private CodedEntry insurantStatus;
    private CodedEntry dmpClass;
    private CodedEntry personGroup;
    private CodedEntry insuranceType;

    public String getInsuranceName() {
        return insuranceName;
    }

    public void setInsuranceName(String insuranceName) {
        this.insuranceName = insuranceName;
    }

    public String getInsuredPersonNumber() {
        return insuredPersonNumber;
    }

    public void setInsuredPersonNumber(String insuredPersonNumber) {
        this.insuredPersonNumber = insuredPersonNumber;
    }

    public boolean isPrivateInsurance() {
        return privateInsurance;
    }

    public void setPrivateInsurance(boolean privateInsurance) {
        this.privateInsurance = privateInsurance;
    }

    public Identifier getCostUnitId() {
        return costUnitId;
    }

    public void setCostUnitId(Identifier costUnitId) {
        this.costUnitId = costUnitId;
    }

    public CodedEntry getInsurantStatus() {
        return insurantStatus;
    }

    public void setInsurantStatus(CodedEntry insurantStatus) {
        this.insurantStatus = insurantStatus;
    }

    public CodedEntry getDmpClass() {
        return dmpClass;
    }

    public void setDmpClass(CodedEntry dmpClass) {
        this.dmpClass = dmpClass;
    }

    public CodedEntry getPersonGroup() {
        return personGroup;
    }

    public void setPersonGroup(CodedEntry personGroup) {
        this.personGroup = personGroup;
    }

    public CodedEntry getInsuranceType() {
        return insuranceType;
    }

    public void setInsuranceType(CodedEntry insuranceType) {
        this.insuranceType = insuranceType;
    }
}
