package com.minetro.vitax.inventory.dto;

import com.minetro.vitax.inventory.dto.catalog.api.ISpecialisationGroup;

/**
 * Data representation of a VITAX specialisation group. The specialisation group bundles information on a specialisation group offered within the VITAX
 * catalogue.
 */
public class SpecialisationGroupDto extends AbstractCatalogEntryDto implements ISpecialisationGroup {
    /**
     * All data comes from AbstractCatalogEntryDto. Changing this value breaks deserialization of
     * previously stored instances.
     */
    private static final long serialVersionUID = 2480849778316939984L;
}
