package com.minetro.vitax.catalog;

import java.util.Collection;

/**
 * Representation of a Vaccination entry.
 * Each of these elements describes EXACTLY ONE VACCINE
 * defCode is indeed not unique (for example 200, 201, ... for DTPa vaccine); name is not unique as well.
 * uid should be unique among a list of vaccinations
 * 
 *
 */
public interface Vaccination extends CatalogEntry {

	/**
	 * The Vaccination element references such a dictionary by this tag.
	 * @return
	 */
	public String getHelpTag();
	
	/**
	 * Minimum age at which this vaccination can be performed
	 * @return
	 */
	public int getFromAge();
	
	/**
	 * Type of the age of this vaccination (fromAge)
	 * @return
	 */
	public char getFromAgeType();

	
	/**
	 * Maximum age at which this vaccination can be performed (na for infinity).
	 * @return
	 */
	public int getToAge();
	
	/**
	 * Type of the age of this vaccination (ToAge)
	 * @return
	 */
	public char getToAgeType();

	
	/**
	 * Gender (M/F/All) to which this vaccination is applicable
	 * @return
	 */
	public Gender getGender();
	
	/**
	 * Additional information text
	 * @return
	 */
	public String getDescription();

	/**
	 * Some vaccinations may contain multiple vaccine items (diphteria+tetanus, ...). This
	 * collection should be empty if no such references exist.
	 * @return
	 */
	public Collection<Vaccine> getVaccines();

	/**
	 * Returns a collection with ages associated to the indicationType at this vaccination object.
	 * There may be an age available for X and there may exists another age for the indicationtype Y
	 * As an extended feature also the 'intervals between vaccinations'-element of the used catalog.
	 * @return (Age, indicationtype)-collection
	 */
	public Collection<RenewalInterval> getRenewalInterval();
	
	/**
	 * Returns the age group defined for this vaccination.
	 * @return
	 */
	public AgeGroup getAgeGroup();

}
