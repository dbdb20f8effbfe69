/*
 * Serializable personal details used by both Patient and Hcp: name parts, title, salutation, a
 * LocalDate birth date, a catalog Gender, an Address and a list of Telecom entries. Every setter
 * except setTelecoms stores the given reference. Telecoms are handled the same way as in
 * Organization.
 */
package com.jalmenex.life.shared.cdm;

import com.jalmenex.life.catalogs.dto.Gender;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.joda.time.LocalDate;

public class Person implements Serializable {
    private static final long serialVersionUID = 1L;

    private String givenName;
    private String familyName;
    private String middleName;
    private String title;
    private String salutation;
    /**
     * Joda LocalDate carries no time zone, so the birth date does not shift when read in different
     * zones.
     */
    private LocalDate dateOfBirth;
    private Gender gender;
    private Address address;

    public String getGivenName() {
        return givenName;
    }

    public void setGivenName(String givenName) {
        this.givenName = givenName;
    }

    public String getFamilyName() {
        return familyName;
    }

    public void setFamilyName(String familyName) {
        this.familyName = familyName;
    }

    public String getMiddleName() {
        return middleName;
    }

    public void setMiddleName(String middleName) {
        this.middleName = middleName;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSalutation() {
        return salutation;
    }

    public void setSalutation(String salutation) {
        this.salutation = salutation;
    }

    public LocalDate getDateOfBirth() {
        return dateOfBirth;
    }

    public void setDateOfBirth(LocalDate dateOfBirth) {
        this.dateOfBirth = dateOfBirth;
    }

    public Gender getGender() {
        return gender;
    }

    public void setGender(Gender gender) {
        this.gender = gender;
    }

    public Address getAddress() {
        return address;
    }

    public void setAddress(Address address) {
        this.address = address;
    }

    private List<Telecom> telecoms;

    /**
     * Hands out the internal list, so callers adding or removing entries change this person
     * directly.
     */
    public List<Telecom> getTelecoms() {
        return telecoms;
    }

    /**
     * Kept as a list; the given collection is copied.
     */
    public void setTelecoms(Collection<Telecom> telecoms) {
        // Null stays null instead of becoming an empty list.
        this.telecoms = telecoms == null ? null : new ArrayList<>(telecoms);
    }
}
