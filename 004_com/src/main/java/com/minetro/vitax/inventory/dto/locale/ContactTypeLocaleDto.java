/*
 * Reuses CatalogLocaleDto unchanged to implement IContactTypeLocale; it declares only a
 * serialVersionUID.
 */
package com.minetro.vitax.inventory.dto.locale;

import com.minetro.vitax.inventory.dto.catalog.api.locale.IContactTypeLocale;

public class ContactTypeLocaleDto extends CatalogLocaleDto implements IContactTypeLocale {

	private static final long	serialVersionUID	= 1L;
}
