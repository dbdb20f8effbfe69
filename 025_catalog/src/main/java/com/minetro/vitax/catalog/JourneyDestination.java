package com.minetro.vitax.catalog;

/**
 * The JourneyDestination class represents a destination for the travel mode of the vaccination scheduler.
 * Per DestProf-element from the vitax catalogue a {@link Profession} is created.
 * 
 *
 */
public interface JourneyDestination extends CatalogEntry {

	/**
	 * Each destination refers to exactly one journey country.
	 */
	public JourneyCountry getCountry();
}
