/*
 * Implements IProductLocale through CatalogLocaleDto alone, adding no state of its own.
 */
package com.minetro.vitax.inventory.dto.locale;

import com.minetro.vitax.inventory.dto.catalog.api.locale.IProductLocale;

public class ProductLocaleDto extends CatalogLocaleDto implements IProductLocale {

	private static final long	serialVersionUID	= 1L;
}
