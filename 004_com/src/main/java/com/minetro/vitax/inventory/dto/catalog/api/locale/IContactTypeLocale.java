/*
 * Locale text for contact types, adding nothing to ICatalogLocale.
 */
package com.minetro.vitax.inventory.dto.catalog.api.locale;

public interface IContactTypeLocale extends ICatalogLocale
{

}
