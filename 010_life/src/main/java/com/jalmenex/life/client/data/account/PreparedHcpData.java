/*
 * Groups a cgmUid, a cgmNumber and a Person as personal data, each stored and returned unchanged
 * by its setter and getter.
 */
package com.jalmenex.life.client.data.account;

import com.jalmenex.life.shared.cdm.Person;

import java.io.Serializable;

public class PreparedHcpData implements Serializable {
    private static final long serialVersionUID = 1L;

    private String cgmUid;
    private String cgmNumber;
    /**
     * Holds a reference to the Person passed in, so later changes to that Person show through this
     * object.
     */
    private Person personalData;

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

    public Person getPersonalData() {
        return personalData;
    }

    public void setPersonalData(Person personalData) {
        this.personalData = personalData;
    }
}
