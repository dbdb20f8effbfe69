/*
 * Describes who a medical record comes from; Medical holds it as the originator. It bundles a
 * name, a postal Address, a business phone, an email, a comment, a participant reference string
 * and any number of Identifier entries.
 */
package com.jalmenex.life.mdm.core;

import java.io.Serializable;
import java.util.Collection;

/**
 * The person or organisation a record comes from.
 */
public class Author implements Serializable {
    private static final long serialVersionUID = 1L;

    private String name;
    private Address address;
    private String phoneBusiness;
    private String email;
    private String comment;
    /**
     * Plain string reference; nothing here resolves or checks it.
     */
    private String refParticipant;
    /**
     * Several identifiers can sit side by side, each naming its own system; the setter keeps the
     * caller's collection itself, not a copy, so later changes to it show here.
     */
    private Collection<Identifier> identifier;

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

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public String getRefParticipant() {
        return refParticipant;
    }

    public void setRefParticipant(String refParticipant) {
        this.refParticipant = refParticipant;
    }

    public Collection<Identifier> getIdentifier() {
        return identifier;
    }

    public void setIdentifier(Collection<Identifier> identifier) {
        this.identifier = identifier;
    }
}
