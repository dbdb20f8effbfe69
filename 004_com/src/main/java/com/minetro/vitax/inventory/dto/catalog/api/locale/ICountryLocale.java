/*
 * Country locale adding a localised long name to the shared locale fields.
 */
package com.minetro.vitax.inventory.dto.catalog.api.locale;

public interface ICountryLocale extends ICatalogLocale
{
	public void setLongName(String longName);

	public String getLongName();
}
