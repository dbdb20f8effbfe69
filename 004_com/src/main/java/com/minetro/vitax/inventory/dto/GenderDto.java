/*
 * Catalog entry for a gender, adding nothing to the inherited fields.
 */
package com.minetro.vitax.inventory.dto;

import com.minetro.vitax.inventory.dto.catalog.api.IGender;

public class GenderDto extends AbstractCatalogEntryDto implements IGender {

    private static final long serialVersionUID = 1551632354318929727L;
}
