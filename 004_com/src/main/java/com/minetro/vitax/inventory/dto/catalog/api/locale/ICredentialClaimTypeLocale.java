/*
 * Locale entry adding a claim type string, set through a parameter named claim.
 */
package com.minetro.vitax.inventory.dto.catalog.api.locale;

public interface ICredentialClaimTypeLocale extends ICatalogLocale {

    public void setClaimType(String claim);

    public String getClaimType();
}
