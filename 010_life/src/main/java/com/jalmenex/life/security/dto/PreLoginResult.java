/*
 * Serializable holder for data handed out before login: an id and email, key-derivation bytes, and
 * the user's per-institution data. Fields start null and are set one by one. The byte array and
 * the collection are stored and returned by reference, so a caller's later changes show through in
 * this object.
 */
package com.jalmenex.life.security.dto;

import java.io.Serializable;
import java.util.Collection;

public class PreLoginResult implements Serializable {
    private static final long serialVersionUID = 1L;

    private String id;
    private String email;
    private byte[] keyDerivation;
    private Collection<ProUserInstitutionData> proUserInstitutionData;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public byte[] getKeyDerivation() {
        return keyDerivation;
    }

    public void setKeyDerivation(byte[] keyDerivation) {
        this.keyDerivation = keyDerivation;
    }

    public Collection<ProUserInstitutionData> getProUserInstitutionData() {
        return proUserInstitutionData;
    }

    public void setProUserInstitutionData(Collection<ProUserInstitutionData> proUserInstitutionData) {
        this.proUserInstitutionData = proUserInstitutionData;
    }
}
