package com.minetro.vitax.catalog;

import java.util.Calendar;

/**
 * Spacing and indicated values are each a count paired with a unit character from d, w, m, y, the
 * same letters Age uses. applyOn returns a new date and leaves the given one untouched.
 */
public interface RenewalInterval extends CatalogEntry{
	
	/**
	 * Spacing between to subscriptions of a vaccination.
	 * The value represents the amount of time.
	 * @return
	 */
	public int getSpacing();

	
	/**
	 * Type of the spacing: d=days, m=months, y=years, w=weeks
	 * @return One of 'd', 'm', 'y', 'w'
	 */
	public char getSpacingType();

	/**
	 * Number of subscriptions included in this time period.
	 * @return
	 */
	public int getSpacingIndicated();

	/**
	 * Type of the spacing: d=days, m=months, y=years, w=weeks
	 * @return One of 'd', 'm', 'y', 'w'
	 */
	public char getSpacingIndicatedType();
	
	/**
	 * This function applies a renewal interval object on a date.
	 * The renewal interval is applied by the following algorithm:
	 * - Set Indication type to the indication object
	 * - Set Spacing Indicated Type to the renewalInterval object
	 * - for following indications:
	 * 		-> Add SpacingType * SpacingIndicated * indication number to the date
	 * 		-> Add new Indication object with indication type and recalculated date 
	 * Note: The 'date' object is not modified.
	 * @param date The date to which the renewal interval will be applied
	 * @param indicationType The type of the indicationType
	 * @return
	 */
	public Calendar applyOn(Calendar date, IndicationType indicationType);
}
