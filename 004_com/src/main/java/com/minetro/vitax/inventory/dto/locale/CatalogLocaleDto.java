/*
 * Declared abstract although it has no abstract methods, so only subclasses are instantiated. Each
 * accessor overrides an ICatalogLocale method and just reads or stores its field.
 */
package com.minetro.vitax.inventory.dto.locale;

import com.minetro.vitax.inventory.dto.Dto;
import com.minetro.vitax.inventory.dto.catalog.api.locale.ICatalogLocale;

/**
 * Localised texts of one catalog entry in one localisation; businessId names the entry.
 */
public abstract class CatalogLocaleDto extends Dto implements ICatalogLocale {

    private static final long serialVersionUID = 1L;

    /**
     * Identifies the localised entry only by this string; nothing here ties it to an entry object.
     */
    private String businessId;

    /**
     * Name, abbreviation and description may each be null independently.
     */
    private String name;

    private String abbreviation;

    private String description;

    /**
     * Localisation string for these texts; no format is enforced.
     */
    private String localisation;

    @Override
    public String getBusinessId() {
        return businessId;
    }

    @Override
    public void setBusinessId(String businessId) {
        this.businessId = businessId;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String getAbbreviation() {
        return abbreviation;
    }

    @Override
    public void setAbbreviation(String abbreviation) {
        this.abbreviation = abbreviation;
    }

    @Override
    public String getDescription() {
        return description;
    }

    @Override
    public void setDescription(String description) {
        this.description = description;
    }

    @Override
    public String getLocalisation() {
        return localisation;
    }

    @Override
    public void setLocalisation(String localisation) {
        this.localisation = localisation;
    }
}
