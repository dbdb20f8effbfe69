/*
 * Localised text for a catalog entry as a versioned DTO: a business id plus name, abbreviation,
 * description and localisation string, matching the text fields of IAbstractCatalogEntry.
 */
package com.minetro.vitax.inventory.dto.catalog.api.locale;

import com.minetro.vitax.inventory.dto.api.IVxDto;

public interface ICatalogLocale extends IVxDto {
	
	public String getBusinessId();
	
	public void setBusinessId(String businessId);
	
	public String getName();
	
	public void setName(String name);
	
	public String getAbbreviation();

	public void setAbbreviation(String abbreviation);

	public String getDescription();

	public void setDescription(String description);

	public String getLocalisation();

	public void setLocalisation(String localisation);

}
