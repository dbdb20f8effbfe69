/*
 * Stores the metadata of a local catalog as a JPA entity: code system, name, description, validity
 * window and the name of the entity that holds its entries. The link to the entries is only that
 * name, so the entries' entity has to keep it.
 */
package com.minetro.vitax.client.data;

import com.minetro.vitax.inventory.dto.catalog.api.ICatalog;

import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;

/**
 * A local catalog. Its entries are stored in the entity named by {@link #getEntityName()} and point back to it
 * (see {@link CatalogEntry#getCatalog()}).
 */
@Entity
public class Catalog extends ClientEntity implements ICatalog {
    /**
     * Kept fixed so that serialized catalogs stay readable after the class changes.
     */
    private static final long serialVersionUID = 4135061726325713305L;

    private String codesystem;
    private String description;
    /**
     * A name, not a reference: renaming the entries' entity without updating this value cuts the
     * catalog off from its entries.
     */
    private String entityName;
    private String name;
    private Date effectiveFrom;
    private Date effectiveUntil;

    public String getCodesystem() {
        return codesystem;
    }

    public void setCodesystem(final String codesystem) {
        this.codesystem = codesystem;
    }

    /**
     * The annotation sits on the getter, so the mapping only takes effect if JPA accesses this
     * entity through its properties.
     */
    @Column(length = 2048)
    public String getDescription() {
        return description;
    }

    public void setDescription(final String description) {
        this.description = description;
    }

    public String getEntityName() {
        return entityName;
    }

    public void setEntityName(final String entityName) {
        this.entityName = entityName;
    }

    public String getName() {
        return name;
    }

    public void setName(final String name) {
        this.name = name;
    }

    public Date getEffectiveFrom() {
        return effectiveFrom;
    }

    public void setEffectiveFrom(final Date effectiveFrom) {
        this.effectiveFrom = effectiveFrom;
    }

    public Date getEffectiveUntil() {
        return effectiveUntil;
    }

    public void setEffectiveUntil(final Date effectiveUntil) {
        this.effectiveUntil = effectiveUntil;
    }
}
