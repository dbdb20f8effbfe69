package com.jalmenex.life.shared.cdm;

import com.jalmenex.life.mdm.core.CodedEntry;

import java.io.Serializable;

/**
 * Serializable insurance details attached to a Patient: an insurer name, a private-insurance flag,
 * several number strings and a CodedEntry status. Number fields are Strings, so formatting and
 * leading zeros are kept as given, and none are checked.
 */
public class InsuranceData implements Serializable {
    private static final long serialVersionUID = 1L;

    private String insuranceName;
    /**
     * Primitive boolean, so an unset flag reads as false and cannot be told apart from an explicit
     * false.
     */
    private boolean privateInsurance;
    private String insuredPersonNumber;
    /**
     * A CodedEntry rather than plain text, so the status carries whatever code structure that type
     * defines.
     */
    private CodedEntry insurantStatus;
    private String healthInsuranceNumber;
    private String insurantNumber;

    public String getInsuranceName() {
        return insuranceName;
    }

    public void setInsuranceName(String insuranceName) {
        this.insuranceName = insuranceName;
    }

    public boolean isPrivateInsurance() {
        return privateInsurance;
    }

    public void setPrivateInsurance(boolean privateInsurance) {
        this.privateInsurance = privateInsurance;
    }

    public String getInsuredPersonNumber() {
        return insuredPersonNumber;
    }

    public void setInsuredPersonNumber(String insuredPersonNumber) {
        this.insuredPersonNumber = insuredPersonNumber;
    }

    public CodedEntry getInsurantStatus() {
        return insurantStatus;
    }

    public void setInsurantStatus(CodedEntry insurantStatus) {
        this.insurantStatus = insurantStatus;
    }

    public String getHealthInsuranceNumber() {
        return healthInsuranceNumber;
    }

    public void setHealthInsuranceNumber(String healthInsuranceNumber) {
        this.healthInsuranceNumber = healthInsuranceNumber;
    }

    public String getInsurantNumber() {
        return insurantNumber;
    }

    public void setInsurantNumber(String insurantNumber) {
        this.insurantNumber = insurantNumber;
    }
}
