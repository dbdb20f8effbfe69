package com.minetro.vitax.catalog;

import java.util.Collection;

/**
 * This object represents the different possibilities of occupation of a person. 
 * A PersonProperty points to exactly one Profession-object
 * 
 *
 */
public interface Profession extends CatalogEntry {

	/**
	 * Returns a reference to the corresponding ProfessionGroup.
	 * @return professionGroup object
	 */
	public ProfessionGroup getProfessionGroup();
	
	/**
	 * Returns a reference to the corresponding ProfessionCategory.
	 * @return professionCategory object
	 */
	public ProfessionCategory getProfessionCategory();
	
	
	/**
	 * This function returns a collection of categories of vaccines
	 * that are available at this possible occupation of the person. 
	 * @return
	 */
	public Collection<Vaccination> getProfessionVaccinations();
}
