/*
 * Holds one coded value: the code, its display text and a longer description, plus the name, oid
 * and version of the catalog it comes from. Diagnosis, Drug, Allergy, Immunization, Measurement
 * and others use it for their coded fields.
 */
package com.jalmenex.life.mdm.core;

import java.io.Serializable;

/**
 * A code from a catalog together with its texts.
 */
public class CodedEntry implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * No field is required, so an entry may carry only text without a code; equals is not
     * overridden, so two entries with the same code are still different objects.
     */
    private String code;
    private String codeText;
    private String description;
    private String catalogName;
    private String catalogOid;
    private String catalogVersion;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getCodeText() {
        return codeText;
    }

    public void setCodeText(String codeText) {
        this.codeText = codeText;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getCatalogName() {
        return catalogName;
    }

    public void setCatalogName(String catalogName) {
        this.catalogName = catalogName;
    }

    public String getCatalogOid() {
        return catalogOid;
    }

    public void setCatalogOid(String catalogOid) {
        this.catalogOid = catalogOid;
    }

    public String getCatalogVersion() {
        return catalogVersion;
    }

    public void setCatalogVersion(String catalogVersion) {
        this.catalogVersion = catalogVersion;
    }
}
