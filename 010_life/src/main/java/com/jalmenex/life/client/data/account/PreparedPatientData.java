/*
 * Groups a cgmUid, a cgmNumber, a superPin and the patient as a Person, each stored and returned
 * unchanged by its setter and getter.
 */
package com.jalmenex.life.client.data.account;

import com.jalmenex.life.shared.cdm.Person;

import java.io.Serializable;

public class PreparedPatientData implements Serializable {
    private static final long serialVersionUID = 1L;

    private String cgmUid;
    private String cgmNumber;
    /**
     * A plain String with no checks on length or form, and it is serialized along with the rest of
     * the object.
     */
    private String superPin;
    private Person patient;

    public String getCgmUid() {
        return cgmUid;
    }

    public void setCgmUid(String cgmUid) {
        this.cgmUid = cgmUid;
    }

    public String getCgmNumber() {
        return cgmNumber;
    }

    public void setCgmNumber(String cgmNumber) {
        this.cgmNumber = cgmNumber;
    }

    public String getSuperPin() {
        return superPin;
    }

    public void setSuperPin(String superPin) {
        this.superPin = superPin;
    }

    public Person getPatient() {
        return patient;
    }

    public void setPatient(Person patient) {
        this.patient = patient;
    }
}
