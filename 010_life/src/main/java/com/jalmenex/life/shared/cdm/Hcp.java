/*
 * Serializable record of an Hcp: cgmId and cgmNumber identifiers, a Person with personal details,
 * a list of lanrs and a list of Specialisation catalog entries. Lists are stored by reference and
 * may hold duplicates, unlike the lanrs Set in ProUser.
 */
package com.jalmenex.life.shared.cdm;

import com.jalmenex.life.catalogs.dto.Specialisation;

import java.io.Serializable;
import java.util.List;

public class Hcp implements Serializable {
    private static final long serialVersionUID = 1L;

    private String cgmId;
    private String cgmNumber;
    private Person personalData;
    private List<String> lanrs;
    /**
     * Holds catalog Specialisation objects, not plain strings, and is null until set.
     */
    private List<Specialisation> specialities;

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

    public List<String> getLanrs() {
        return lanrs;
    }

    public void setLanrs(List<String> lanrs) {
        this.lanrs = lanrs;
    }

    public List<Specialisation> getSpecialities() {
        return specialities;
    }

    public void setSpecialities(List<Specialisation> specialities) {
        this.specialities = specialities;
    }
}
