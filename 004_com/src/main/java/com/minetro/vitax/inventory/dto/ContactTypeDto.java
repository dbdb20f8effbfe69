/*
 * Catalog entry for a contact type, adding nothing beyond its inherited fields.
 */
package com.minetro.vitax.inventory.dto;

import com.minetro.vitax.inventory.dto.catalog.api.IContactType;

public class ContactTypeDto extends AbstractCatalogEntryDto implements IContactType{

	private static final long serialVersionUID = 6739376936981339395L;


}
