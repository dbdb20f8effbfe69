/*
 * Implements IInstitutionTypeLocale with the inherited CatalogLocaleDto state alone, declaring no
 * new fields.
 */
package com.minetro.vitax.inventory.dto.locale;

import com.minetro.vitax.inventory.dto.catalog.api.locale.IInstitutionTypeLocale;

public class InstitutionTypeLocaleDto extends CatalogLocaleDto implements IInstitutionTypeLocale {

	private static final long	serialVersionUID	= 1L;
}
