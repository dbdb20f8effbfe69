/*
 * Serves as the IInsurantStatusLocale implementation, relying entirely on inherited
 * CatalogLocaleDto fields and accessors.
 */
package com.minetro.vitax.inventory.dto.locale;

import com.minetro.vitax.inventory.dto.catalog.api.locale.IInsurantStatusLocale;

public class InsurantStatusLocaleDto extends CatalogLocaleDto implements IInsurantStatusLocale {

	private static final long	serialVersionUID	= 1L;

}
