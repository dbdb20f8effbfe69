/*
 * Holds contact data for one party: a name, a postal Address, three phone numbers, fax, email and
 * website. refParticipant and referenceType tie the contact to a party, the type choosing among
 * PATIENT, HCP and PRACTICE. Every field is independent and may be null.
 */
package com.jalmenex.life.mdm.core;

import java.io.Serializable;

/**
 * Contact data of a patient, health care professional or practice.
 */
public class Contact implements Serializable {
    private static final long serialVersionUID = 1L;

    private String name;
    private Address address;
    private String phoneBusiness;
    /**
     * Private and mobile phones exist only here; Author has just a business phone.
     */
    private String phonePrivate;
    private String phoneMobile;
    private String fax;
    private String email;
    private String website;
    /**
     * Set separately from referenceType, so callers that need both set each of them.
     */
    private String refParticipant;
    /**
     * Null when never set, a state apart from all three constants.
     */
    private ReferenceType referenceType;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Address getAddress() {
        return address;
    }

    public void setAddress(Address address) {
        this.address = address;
    }

    public String getPhoneBusiness() {
        return phoneBusiness;
    }

    public void setPhoneBusiness(String phoneBusiness) {
        this.phoneBusiness = phoneBusiness;
    }

    public String getPhonePrivate() {
        return phonePrivate;
    }

    public void setPhonePrivate(String phonePrivate) {
        this.phonePrivate = phonePrivate;
    }

    public String getPhoneMobile() {
        return phoneMobile;
    }

    public void setPhoneMobile(String phoneMobile) {
        this.phoneMobile = phoneMobile;
    }

    public String getFax() {
        return fax;
    }

    public void setFax(String fax) {
        this.fax = fax;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getWebsite() {
        return website;
    }

    public void setWebsite(String website) {
        this.website = website;
    }

    public String getRefParticipant() {
        return refParticipant;
    }

    public void setRefParticipant(String refParticipant) {
        this.refParticipant = refParticipant;
    }

    public ReferenceType getReferenceType() {
        return referenceType;
    }

    public void setReferenceType(ReferenceType referenceType) {
        this.referenceType = referenceType;
    }

    /**
     * Three kinds of party a contact can belong to; switch code over them has to handle a null
     * referenceType as well.
     */
    public enum ReferenceType {
        PATIENT, HCP, PRACTICE
    }
}
