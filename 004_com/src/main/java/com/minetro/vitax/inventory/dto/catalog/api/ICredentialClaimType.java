package com.minetro.vitax.inventory.dto.catalog.api;

/**
 * The claim type text lives only in ICredentialClaimTypeLocale, not here.
 */
public interface ICredentialClaimType extends IAbstractCatalogEntry
{
    // no special fields required
}
