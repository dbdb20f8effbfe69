/*
 * Catalog entry for a client that adds only constructors.
 */
package com.minetro.vitax.inventory.dto;

import com.minetro.vitax.inventory.dto.catalog.api.IClient;

public class ClientDto extends AbstractCatalogEntryDto implements IClient {

    private static final long serialVersionUID = 1L;

    public ClientDto() {
        super();
    }

    /**
     * Stores the given identifier through the inherited setIdentifier right after construction.
     */
    public ClientDto(final String identifier) {
        super();
        setIdentifier(identifier);
    }
}
