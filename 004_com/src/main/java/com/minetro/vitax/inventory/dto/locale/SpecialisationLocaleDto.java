/*
 * Binds CatalogLocaleDto to ISpecialisationLocale without adding any fields or methods.
 */
package com.minetro.vitax.inventory.dto.locale;

import com.minetro.vitax.inventory.dto.catalog.api.locale.ISpecialisationLocale;

public class SpecialisationLocaleDto extends CatalogLocaleDto implements ISpecialisationLocale {

	private static final long	serialVersionUID	= 1L;
}
