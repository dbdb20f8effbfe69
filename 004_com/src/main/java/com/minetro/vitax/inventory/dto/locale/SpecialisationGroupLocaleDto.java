/*
 * Binds CatalogLocaleDto to ISpecialisationGroupLocale without adding any fields or methods.
 */
package com.minetro.vitax.inventory.dto.locale;

import com.minetro.vitax.inventory.dto.catalog.api.locale.ISpecialisationGroupLocale;

public class SpecialisationGroupLocaleDto extends CatalogLocaleDto implements ISpecialisationGroupLocale {

	private static final long	serialVersionUID	= 1L;
}
