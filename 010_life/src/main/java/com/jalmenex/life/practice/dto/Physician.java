/*
 * Serializable name and personal data of a physician, held inside a Practice. Every field starts
 * null. Nothing here checks or formats the fields, so building a display name from title,
 * salutation and names is left to callers.
 */
package com.jalmenex.life.practice.dto;

import com.jalmenex.life.catalogs.dto.Gender;

import java.io.Serializable;

public class Physician implements Serializable {
    private static final long serialVersionUID = 1L;

    private String firstName;
    private String lastName;
    private String title;
    private String salutation;
    /**
     * Free text; nothing ties it to a catalogue entry.
     */
    private String department;
    /**
     * Gender is the catalogue enum, not a free string, so only its defined values fit.
     */
    private Gender gender;

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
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

    public String getDepartment() {
        return department;
    }

    public void setDepartment(String department) {
        this.department = department;
    }

    public Gender getGender() {
        return gender;
    }

    public void setGender(Gender gender) {
        this.gender = gender;
    }
}
