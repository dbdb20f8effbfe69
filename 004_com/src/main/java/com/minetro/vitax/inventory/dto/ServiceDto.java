package com.minetro.vitax.inventory.dto;

import com.minetro.vitax.inventory.dto.catalog.api.IService;

/**
 * Data representation of a VITAX service. The service bundles information on a service offered within the VITAX catalogue.
 */
public class ServiceDto extends AbstractCatalogEntryDto implements IService {
    /**
     * All data comes from AbstractCatalogEntryDto; this class only fixes the serialization
     * identity.
     */
    private static final long serialVersionUID = 1L;

    public ServiceDto() {
        super();
    }

    public ServiceDto(final String identifier) {
        super();
        setIdentifier(identifier);
    }
}
