package com.minetro.vitax.catalog;

import java.util.Calendar;

/**
 * Representation of a certain age range (from ... to),
 * e.g. to represent the age from a vaccination, ...
 * 
 *
 */
public interface AgeGroup extends CatalogEntry {

	/**
	 * Required age of the patient for this element
	 * (e.g. for a specific vaccination to take place)
	 * @return number representing the age
	 */
	int getFromAge();

	
	/**
	 * Type of the age: d=days, m=months, y=years, w=weeks
	 * @return One of 'd', 'm', 'y', 'w'
	 */
	char getFromAgeType();
	
	/**
	 * Age of the patient to which this element is applicable
	 * @return number representing the age
	 */
	int getToAge();
	
	/**
	 * Type of the age: d=days, m=months, y=years, w=weeks
	 * @return One of 'd', 'm', 'y', 'w'
	 */
	char getToAgeType();
	
	/**
	 * Checks whether the given age is within [fromAge .. toAge]
	 * @param age
	 * @return true if the age is within the range, false otherwise
	 */
	boolean isIn(Age age);

	/**
	 * Checks whether the given age is too early for this age group
	 * @return true if the age is below fromAge, false otherwise
	 */
	boolean isTooEarly(Age age);
	
	/**
	 * Calculate the lowest (minimum age) entry date for a Vaccination
	 * @param birthdate
	 * @return
	 */
	Calendar getEntryDate(Calendar birthdate);

	/**
	 * Returns the age group that describes the "intersection" of this age group and the given one.
	 * In addition, if this age group has an unspecified age, and the other a defined one, then the
	 * result will equal the other age group for which an age is given.
	 * You might use this for example if you try to unify two disjunct plausibilised age groups.
	 * 
	 * <ul>
	 * <li>Differences within the infant age groups are neglected, we assume that Dos.-Intervals are correctly described as a single age group</li>
	 * <li>If toAge < fromAge, we reverse the bounds for optimization</li>
	 * </ul>
	 * 
	 * @param otherGroup
	 * @return
	 */
	AgeGroup intersect(AgeGroup otherGroup);
}
