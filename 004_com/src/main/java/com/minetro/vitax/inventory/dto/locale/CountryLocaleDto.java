/*
 * Adds a long name string to the inherited CatalogLocaleDto state to satisfy ICountryLocale.
 */
package com.minetro.vitax.inventory.dto.locale;

import com.minetro.vitax.inventory.dto.catalog.api.locale.ICountryLocale;

public class CountryLocaleDto extends CatalogLocaleDto implements ICountryLocale {

	private static final long	serialVersionUID	= 1L;

	/**
	 * Set and returned unchanged; stays null if never set.
	 */
	private String				longName;

	@Override
	public void setLongName(final String name) {
		this.longName = name;
	}

	@Override
	public String getLongName() {
		return this.longName;
	}
}
