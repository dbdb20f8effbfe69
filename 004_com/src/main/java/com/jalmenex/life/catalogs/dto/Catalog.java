/*
 * Serializable bean describing one catalog: identifying and descriptive texts, its latest version
 * as a string, and the collection of its versions. Every accessor just reads or stores a field,
 * with no checks or copying. A collection passed to setVersions is therefore kept by reference,
 * and later changes to it show through getVersions.
 */
package com.jalmenex.life.catalogs.dto;

import java.io.Serializable;
import java.util.Collection;

public class Catalog implements Serializable {
    /**
     * Changing this value makes previously serialized instances fail to deserialize.
     */
    private static final long serialVersionUID = 1L;

    private String id;
    private String name;
    private String codesystem;
    private String entityName;
    private String description;
    private String defaultLocale;
    private String latestVersion;
    /**
     * Null until set. Java serialization of a Catalog only succeeds if the collection's own class
     * is serializable.
     */
    private Collection<CatalogVersion> versions;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCodesystem() {
        return codesystem;
    }

    public void setCodesystem(String codesystem) {
        this.codesystem = codesystem;
    }

    public String getEntityName() {
        return entityName;
    }

    public void setEntityName(String entityName) {
        this.entityName = entityName;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getDefaultLocale() {
        return defaultLocale;
    }

    public void setDefaultLocale(String defaultLocale) {
        this.defaultLocale = defaultLocale;
    }

    public String getLatestVersion() {
        return latestVersion;
    }

    public void setLatestVersion(String latestVersion) {
        this.latestVersion = latestVersion;
    }

    public Collection<CatalogVersion> getVersions() {
        return versions;
    }

    public void setVersions(Collection<CatalogVersion> versions) {
        this.versions = versions;
    }
}
