package com.minetro.vitax.catalog;

/**
 * Represents an item in the vaccination scheme of a vaccination.
 * 
 *
 */
public interface SchemeVaccination extends CatalogEntry {

	/**
	 * The vaccination associated with the given scheme
	 * @return
	 */
	public Vaccination getVaccination();
	
	/**
	 * Which scheme?
	 * 
	 * @return
	 */
	public Scheme getScheme();

	/**
	 * The vaccine (e.g. diphterie, Tetanus, ...) associated with the given scheme
	 * @return
	 */
	public Vaccine getVaccine();

	/**
	 * Age group (from-to) to which this scheme applies (e.g. only for pregnant women, children below some year, ...)
	 * @return
	 */
	public AgeGroup getAgeGroup();
	
}
