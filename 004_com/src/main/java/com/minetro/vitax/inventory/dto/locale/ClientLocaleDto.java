/*
 * Reuses CatalogLocaleDto unchanged as the IClientLocale implementation, declaring no extra
 * fields.
 */
package com.minetro.vitax.inventory.dto.locale;

import com.minetro.vitax.inventory.dto.catalog.api.locale.IClientLocale;

public class ClientLocaleDto extends CatalogLocaleDto implements IClientLocale {

	private static final long	serialVersionUID	= 1L;
}
