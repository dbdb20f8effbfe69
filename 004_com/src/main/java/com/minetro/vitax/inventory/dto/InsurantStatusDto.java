/*
 * Catalog entry for insurant status. It adds no fields or methods to AbstractCatalogEntryDto
 * beyond implementing IInsurantStatus.
 */
package com.minetro.vitax.inventory.dto;

import com.minetro.vitax.inventory.dto.catalog.api.IInsurantStatus;

/**
 * 
 * POJO for Insurant Status
 *
 */
public class InsurantStatusDto extends AbstractCatalogEntryDto implements IInsurantStatus {

  private static final long serialVersionUID = 5444576033224602298L;

}
