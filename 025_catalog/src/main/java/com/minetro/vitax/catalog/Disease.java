package com.minetro.vitax.catalog;

import java.util.Collection;

/**
 * The Disease defines the term (name) of a particular disease.
 * 
 *
 */
public interface Disease extends CatalogEntry {

	
	/**
	 * This function returns the vaccinations that once have been vaccinated will provide
	 * an existing potential for this disease to seal.
	 * @return
	 */
	public Collection<Vaccination> getPreviousDiseaseCoveredVaccinations();
}
