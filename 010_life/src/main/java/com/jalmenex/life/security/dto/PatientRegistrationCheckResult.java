/*
 * Serializable holder for the outcome of checking a patient for registration: the matched Patient
 * record, how far its core data matched, how far registration has progressed, and a lifeKey
 * string. All four fields start as null and are filled only through the setters, so readers must
 * expect any of them to be absent.
 */
package com.jalmenex.life.security.dto;

import com.jalmenex.life.shared.cdm.Patient;

import java.io.Serializable;

public class PatientRegistrationCheckResult implements Serializable {
    private static final long serialVersionUID = 1L;

    private Patient patient;
    private PatientRegistrationCoreDataMatchStatus matchStatus;
    private PatientRegistrationStatus registrationStatus;
    private String lifeKey;

    public Patient getPatient() {
        return patient;
    }

    public void setPatient(Patient patient) {
        this.patient = patient;
    }

    public PatientRegistrationCoreDataMatchStatus getMatchStatus() {
        return matchStatus;
    }

    public void setMatchStatus(PatientRegistrationCoreDataMatchStatus matchStatus) {
        this.matchStatus = matchStatus;
    }

    public PatientRegistrationStatus getRegistrationStatus() {
        return registrationStatus;
    }

    public void setRegistrationStatus(PatientRegistrationStatus registrationStatus) {
        this.registrationStatus = registrationStatus;
    }

    public String getLifeKey() {
        return lifeKey;
    }

    public void setLifeKey(String lifeKey) {
        this.lifeKey = lifeKey;
    }
}
