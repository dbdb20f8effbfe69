package com.minetro.vitax.catalog;

import java.util.Collection;

/**
 * Representation of a vaccine (e.g. diphtheria, gelbfieber, ...)
 * 
 *
 */
public interface Vaccine extends CatalogEntry {

	/**
	 * Returns all vaccinations for this vaccine
	 * @return
	 */
	public Collection<Vaccination> getVaccinations();
	
}
