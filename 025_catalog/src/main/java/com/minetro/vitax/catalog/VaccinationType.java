package com.minetro.vitax.catalog;

import java.util.Collection;

/**
 * The VaccinationType specifies the group of vaccines that share similar characteristics. 
 * This field might be used to automize the selection of applicable vaccinations.
 * 
 *
 */
public interface VaccinationType extends CatalogEntry {

	/**
	 * Only this side links the two; Vaccination has no getter back to its type.
	 */
	public Collection<Vaccination> getVaccinations();
}
