/*
 * Implements IGenderLocale using only the inherited CatalogLocaleDto state, adding no fields.
 */
package com.minetro.vitax.inventory.dto.locale;

import com.minetro.vitax.inventory.dto.catalog.api.locale.IGenderLocale;

public class GenderLocaleDto extends CatalogLocaleDto implements IGenderLocale {

	private static final long	serialVersionUID	= 1L;
}
