/*
 * Implements IServiceLocale through CatalogLocaleDto alone, with no added fields.
 */
package com.minetro.vitax.inventory.dto.locale;

import com.minetro.vitax.inventory.dto.catalog.api.locale.IServiceLocale;

public class ServiceLocaleDto extends CatalogLocaleDto implements IServiceLocale {

	private static final long	serialVersionUID	= 1L;
}
