/*
 * Serializable input of ElViService.createUser, carrying the physician id, email, last name and
 * gender as plain strings. The setters store whatever they are given, including null, and nothing
 * here validates the values.
 */
package com.jalmenex.life.teleconsultation.dto;

import java.io.Serializable;

public class ElViCreateUserRequest implements Serializable {
    private static final long serialVersionUID = 1L;

    private String physicianId;
    private String email;
    private String lastName;
    /**
     * Gender is free text, passed on exactly as set, so a caller must supply whatever value the
     * receiving side understands.
     */
    private String gender;

    public String getPhysicianId() {
        return physicianId;
    }

    public void setPhysicianId(String physicianId) {
        this.physicianId = physicianId;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }
}
