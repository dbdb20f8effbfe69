/*
 * Holds a patient's personal data and serves as the patient of a medication plan and of an
 * incapacity to work form. Names are separate strings, the birth date is a zoneless day, gender is
 * coded, and contact and insurance data hang off it as Telecom items and an InsuranceData object.
 */
package com.jalmenex.life.mdm.core.personal;

import com.jalmenex.life.mdm.core.Address;
import com.jalmenex.life.mdm.core.CodedEntry;
import com.jalmenex.life.mdm.core.Telecom;

import java.io.Serializable;
import java.util.Collection;

import org.joda.time.LocalDate;

/**
 * Personal data of a patient.
 */
public class Profile implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Salutation and title are free text, kept apart from the name fields.
     */
    private String salutation;
    private String title;
    /**
     * The name parts are kept separately and never joined here, so building a display name is up
     * to callers.
     */
    private String givenName;
    private String middleName;
    private String familyName;
    private LocalDate dateOfBirth;
    private CodedEntry gender;
    private Address address;
    /**
     * Typed as a Collection, so no order or uniqueness is promised; the getter returns the stored
     * collection itself.
     */
    private Collection<Telecom> telecoms;
    private InsuranceData insuranceData;

    public String getSalutation() {
        return salutation;
    }

    public void setSalutation(String salutation) {
        this.salutation = salutation;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getGivenName() {
        return givenName;
    }

    public void setGivenName(String givenName) {
        this.givenName = givenName;
    }

    public String getMiddleName() {
        return middleName;
    }

    public void setMiddleName(String middleName) {
        this.middleName = middleName;
    }

    public String getFamilyName() {
        return familyName;
    }

    public void setFamilyName(String familyName) {
        this.familyName = familyName;
    }

    public LocalDate getDateOfBirth() {
        return dateOfBirth;
    }

    public void setDateOfBirth(LocalDate dateOfBirth) {
        this.dateOfBirth = dateOfBirth;
    }

    public CodedEntry getGender() {
        return gender;
    }

    public void setGender(CodedEntry gender) {
        this.gender = gender;
    }

    public Address getAddress() {
        return address;
    }

    public void setAddress(Address address) {
        this.address = address;
    }

    public Collection<Telecom> getTelecoms() {
        return telecoms;
    }

    public void setTelecoms(Collection<Telecom> telecoms) {
        this.telecoms = telecoms;
    }

    public InsuranceData getInsuranceData() {
        return insuranceData;
    }

    /**
     * Stores the reference as given, so the same InsuranceData object may be shared by several
     * profiles.
     */
    public void setInsuranceData(InsuranceData insuranceData) {
        this.insuranceData = insuranceData;
    }
}
