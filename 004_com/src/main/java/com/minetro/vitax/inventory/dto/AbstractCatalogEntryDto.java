/*
 * Each getter and setter here overrides an interface method and simply reads or stores one private
 * field, without validation or copying. Because the class is abstract, instances are created only
 * through subclasses such as CountryDto and SpecialisationDto, which add their own fields. uid and
 * objVersion come from Dto.
 */
package com.minetro.vitax.inventory.dto;

import com.minetro.vitax.inventory.dto.catalog.api.IAbstractCatalogEntry;
import com.minetro.vitax.inventory.dto.catalog.api.ICatalog;

import java.util.Date;

/**
 * Common fields of every catalog entry DTO; each entry points back to one catalog.
 */
public abstract class AbstractCatalogEntryDto extends Dto implements IAbstractCatalogEntry {

    /**
     * Changing this value breaks deserialization of stored subclass instances, because this
     * class's fields are written under it.
     */
    private static final long serialVersionUID = 1L;

    /**
     * java.util.Date is mutable and both setters store the caller's object, so changing that
     * object afterwards changes this entry's validity window.
     */
    private Date effectiveFrom;

    private Date effectiveUntil;

    private String localisation;

    private String name;

    private String identifier;

    /**
     * A boxed Integer, so an unset index reads as null rather than zero.
     */
    private Integer index;

    /**
     * Reference to the owning catalog object; the setter stores it as given, including null.
     */
    private ICatalog catalog;

    private String version;

    /**
     * Kept separate from version. Both are free strings with no format check.
     */
    private String internalVersion;

    private String abbreviation;

    private String description;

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

    @Override
    public String getLocalisation() {
        return localisation;
    }

    @Override
    public void setLocalisation(final String localisation) {
        this.localisation = localisation;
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
    public String getIdentifier() {
        return identifier;
    }

    @Override
    public void setIdentifier(final String identifier) {
        this.identifier = identifier;
    }

    @Override
    public Integer getIndex() {
        return index;
    }

    @Override
    public void setIndex(final Integer index) {
        this.index = index;
    }

    @Override
    public ICatalog getCatalog() {
        return catalog;
    }

    @Override
    public void setCatalog(final ICatalog catalog) {
        this.catalog = catalog;
    }

    @Override
    public String getVersion() {
        return version;
    }

    @Override
    public void setVersion(final String version) {
        this.version = version;
    }

    @Override
    public String getInternalVersion() {
        return internalVersion;
    }

    @Override
    public void setInternalVersion(final String internalVersion) {
        this.internalVersion = internalVersion;
    }

    @Override
    public String getAbbreviation() {
        return abbreviation;
    }

    @Override
    public void setAbbreviation(final String abbreviation) {
        this.abbreviation = abbreviation;
    }

    @Override
    public String getDescription() {
        return description;
    }

    @Override
    public void setDescription(final String description) {
        this.description = description;
    }
}
