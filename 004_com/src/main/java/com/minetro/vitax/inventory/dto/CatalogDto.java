/*
 * Each accessor overrides an ICatalog method and only reads or stores its field, with no checks.
 * Unlike Catalog in the catalogs package, it keeps no versions. Instead it has its own validity
 * window and inherits uid and objVersion from Dto.
 */
package com.minetro.vitax.inventory.dto;

import com.minetro.vitax.inventory.dto.catalog.api.ICatalog;

import java.util.Date;

/**
 * Data representation of a VITAX catalogue, with its own effective window.
 */
public class CatalogDto extends Dto implements ICatalog {

    private static final long serialVersionUID = 1L;

    /**
     * Name of the code system, stored as free text.
     */
    private String codesystem;

    private String description;

    private String entityName;

    private String name;

    /**
     * Both dates are mutable java.util.Date objects kept by reference. Either may be null, and
     * nothing checks that effectiveFrom comes before effectiveUntil.
     */
    private Date effectiveFrom;

    private Date effectiveUntil;

    @Override
    public String getCodesystem() {
        return codesystem;
    }

    @Override
    public void setCodesystem(final String codesystem) {
        this.codesystem = codesystem;
    }

    @Override
    public String getDescription() {
        return description;
    }

    @Override
    public void setDescription(final String description) {
        this.description = description;
    }

    @Override
    public String getEntityName() {
        return entityName;
    }

    @Override
    public void setEntityName(final String entityName) {
        this.entityName = entityName;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public void setName(final String name) {
        this.name = name;
    }

    @Override
    public Date getEffectiveFrom() {
        return effectiveFrom;
    }

    @Override
    public void setEffectiveFrom(final Date effectiveFrom) {
        this.effectiveFrom = effectiveFrom;
    }

    @Override
    public Date getEffectiveUntil() {
        return effectiveUntil;
    }

    @Override
    public void setEffectiveUntil(final Date effectiveUntil) {
        this.effectiveUntil = effectiveUntil;
    }
}
