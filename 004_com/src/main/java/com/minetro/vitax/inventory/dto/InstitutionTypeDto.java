/*
 * Catalog entry for institution types. All state and behaviour come from AbstractCatalogEntryDto,
 * and this class only adds the IInstitutionType interface.
 */
package com.minetro.vitax.inventory.dto;

import com.minetro.vitax.inventory.dto.catalog.api.IInstitutionType;

/**
 * 
 * POJO for Institution Type
 *
 * 
 */
public class InstitutionTypeDto extends AbstractCatalogEntryDto implements IInstitutionType {

  private static final long serialVersionUID = -4893489604691004422L;

}
