/*
 * Serializable patient record: cgmId and cgmNumber identifiers, a Person with personal details,
 * and InsuranceData; PatientRegistrationCheckResult carries one. Nested objects are stored by
 * reference, so edits to a shared Person show up in every holder.
 */
package com.jalmenex.life.shared.cdm;

import java.io.Serializable;

public class Patient implements Serializable {
    private static final long serialVersionUID = 1L;

    private String cgmId;
    private String cgmNumber;
    private Person personalData;
    private InsuranceData insuranceData;

    public String getCgmId() {
        return cgmId;
    }

    public void setCgmId(String cgmId) {
        this.cgmId = cgmId;
    }

    public String getCgmNumber() {
        return cgmNumber;
    }

    public void setCgmNumber(String cgmNumber) {
        this.cgmNumber = cgmNumber;
    }

    public Person getPersonalData() {
        return personalData;
    }

    public void setPersonalData(Person personalData) {
        this.personalData = personalData;
    }

    public InsuranceData getInsuranceData() {
        return insuranceData;
    }

    public void setInsuranceData(InsuranceData insuranceData) {
        this.insuranceData = insuranceData;
    }
}
