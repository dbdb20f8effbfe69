/*
 * Records one immunization as a medical record: the vaccine and a related diagnosis as catalog
 * codes, a free-text description, the lot number and the dose quantity.
 */
package com.jalmenex.life.mdm.core;

public class Immunization extends Medical {
    private static final long serialVersionUID = 1L;

    private String description;
    private CodedEntry vaccine;
    private CodedEntry diagnosis;
    private String lotNumber;
    /**
     * A string, so a dose with its unit such as 0.5 ml fits, but it is not a UnitValue and nothing
     * parses it.
     */
    private String doseQuantity;

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public CodedEntry getVaccine() {
        return vaccine;
    }

    public void setVaccine(CodedEntry vaccine) {
        this.vaccine = vaccine;
    }

    public CodedEntry getDiagnosis() {
        return diagnosis;
    }

    public void setDiagnosis(CodedEntry diagnosis) {
        this.diagnosis = diagnosis;
    }

    public String getLotNumber() {
        return lotNumber;
    }

    public void setLotNumber(String lotNumber) {
        this.lotNumber = lotNumber;
    }

    public String getDoseQuantity() {
        return doseQuantity;
    }

    public void setDoseQuantity(String doseQuantity) {
        this.doseQuantity = doseQuantity;
    }
}
