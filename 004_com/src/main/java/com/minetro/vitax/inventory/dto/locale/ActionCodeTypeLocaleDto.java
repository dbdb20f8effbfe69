/*
 * Binds CatalogLocaleDto to the IActionCodeTypeLocale interface, adding no fields of its own.
 */
package com.minetro.vitax.inventory.dto.locale;

import com.minetro.vitax.inventory.dto.catalog.api.locale.IActionCodeTypeLocale;

public class ActionCodeTypeLocaleDto extends CatalogLocaleDto implements IActionCodeTypeLocale {

	private static final long	serialVersionUID	= 1L;
}
