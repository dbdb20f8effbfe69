/*
 * Serializable link between a user and one institution: its own id, the institution id, a status,
 * the roles held there, and a remote-software key with its format string. Setters store references
 * as given, so the roles collection and the key bytes stay shared with whoever passed them in.
 */
package com.jalmenex.life.security.dto;

import java.io.Serializable;
import java.util.Collection;

public class ProUserInstitutionData implements Serializable {
    private static final long serialVersionUID = 1L;

    private String id;
    private String institutionId;
    /**
     * Null until set. No default such as PENDING is applied here.
     */
    private ProUserInstitutionStatus status;
    private Collection<ProUserRole> roles;
    private byte[] remoteSoftwareKey;
    /**
     * Names the format of remoteSoftwareKey. Nothing ties the two fields together.
     */
    private String remoteSoftwareKeyFormat;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getInstitutionId() {
        return institutionId;
    }

    public void setInstitutionId(String institutionId) {
        this.institutionId = institutionId;
    }

    public ProUserInstitutionStatus getStatus() {
        return status;
    }

    public void setStatus(ProUserInstitutionStatus status) {
        this.status = status;
    }

    public Collection<ProUserRole> getRoles() {
        return roles;
    }

    public void setRoles(Collection<ProUserRole> roles) {
        this.roles = roles;
    }

    public byte[] getRemoteSoftwareKey() {
        return remoteSoftwareKey;
    }

    public void setRemoteSoftwareKey(byte[] remoteSoftwareKey) {
        this.remoteSoftwareKey = remoteSoftwareKey;
    }

    public String getRemoteSoftwareKeyFormat() {
        return remoteSoftwareKeyFormat;
    }

    public void setRemoteSoftwareKeyFormat(String remoteSoftwareKeyFormat) {
        this.remoteSoftwareKeyFormat = remoteSoftwareKeyFormat;
    }
}
