package com.minetro.vitax.catalog;

/**
 * Default vaccinations represent the subscriptions associated with the vaccination scheme selections.
 * Each DefaultVaccination refers to exactly one Vaccination, and to one age group.
 * 
 *
 */
public interface DefaultVaccination extends CatalogEntry {

	/**
	 * This age group is separate from the referenced vaccination's own getAgeGroup.
	 */
	public AgeGroup getAgeGroup();
	public Vaccination getVaccination();
	
}
