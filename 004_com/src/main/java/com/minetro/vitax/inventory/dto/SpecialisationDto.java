/*
 * Adds a reference to the ISpecialisationGroup and a deprecation flag to the shared catalog entry
 * fields, both stored as given.
 */
package com.minetro.vitax.inventory.dto;

import com.minetro.vitax.inventory.dto.catalog.api.ISpecialisation;
import com.minetro.vitax.inventory.dto.catalog.api.ISpecialisationGroup;

/**
 * Data representation of a VITAX specialisation, linked to its specialisation group.
 */
public class SpecialisationDto extends AbstractCatalogEntryDto implements ISpecialisation {

    private static final long serialVersionUID = 1L;

    /**
     * The group reference is null until set.
     */
    private ISpecialisationGroup specGroup;

    /**
     * A primitive flag, so a new instance starts as not deprecated.
     */
    private boolean deprecated;

    @Override
    public ISpecialisationGroup getSpecGroup() {
        return specGroup;
    }

    @Override
    public void setSpecGroup(ISpecialisationGroup specGroup) {
        this.specGroup = specGroup;
    }

    @Override
    public boolean isDeprecated() {
        return deprecated;
    }

    @Override
    public void setDeprecated(boolean deprecated) {
        this.deprecated = deprecated;
    }
}
