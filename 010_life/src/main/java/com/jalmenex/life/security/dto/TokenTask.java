/*
 * Serializable task record with an id, a free-form type string and an attached Credential. The
 * type is a String rather than an enum such as PatientTask, so any value is accepted.
 */
package com.jalmenex.life.security.dto;

import com.jalmenex.life.pki.dto.Credential;

import java.io.Serializable;

public class TokenTask implements Serializable {
    private static final long serialVersionUID = 1L;

    private String id;
    private String type;
    private Credential credential;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public Credential getCredential() {
        return credential;
    }

    public void setCredential(Credential credential) {
        this.credential = credential;
    }
}
