/*
 * Serializable base bean for catalog entries: a code, a display name, the id and version of the
 * owning catalog, and a validity window held as Joda DateTime values. Subclasses such as Country
 * and Gender add their own fields. The accessors just read or store fields, without checks.
 */
package com.jalmenex.life.catalogs.dto;

import java.io.Serializable;

import org.joda.time.DateTime;

public class CatalogEntry implements Serializable {
    /**
     * Subclasses declare their own serialVersionUID, so each class can be versioned on its own.
     */
    private static final long serialVersionUID = 1L;

    private String id;
    private String code;
    private String name;
    private String catalogId;
    private String catalogVersion;
    /**
     * Both bounds may be null, and nothing here checks that effectiveFrom comes before
     * effectiveUntil.
     */
    private DateTime effectiveFrom;
    private DateTime effectiveUntil;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCatalogId() {
        return catalogId;
    }

    public void setCatalogId(String catalogId) {
        this.catalogId = catalogId;
    }

    public String getCatalogVersion() {
        return catalogVersion;
    }

    public void setCatalogVersion(String catalogVersion) {
        this.catalogVersion = catalogVersion;
    }

    public DateTime getEffectiveFrom() {
        return effectiveFrom;
    }

    public void setEffectiveFrom(DateTime effectiveFrom) {
        this.effectiveFrom = effectiveFrom;
    }

    public DateTime getEffectiveUntil() {
        return effectiveUntil;
    }

    public void setEffectiveUntil(DateTime effectiveUntil) {
        this.effectiveUntil = effectiveUntil;
    }
}
