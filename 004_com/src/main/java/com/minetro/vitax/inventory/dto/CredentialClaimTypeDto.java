/*
 * Catalog entry for a credential claim type, with no fields of its own.
 */
package com.minetro.vitax.inventory.dto;

import com.minetro.vitax.inventory.dto.catalog.api.ICredentialClaimType;

public class CredentialClaimTypeDto extends AbstractCatalogEntryDto implements ICredentialClaimType {

    private static final long serialVersionUID = 1L;

}
