package com.minetro.vitax.inventory.validation.decorator;

/**
 * Internal identifier declaration interface
 *
 * The validation batch process requires this information, e.g. to assign any
 * error to a certain Dto object
 *
 *
 */
public interface IInternalID {

	/**
	 * Lets the validation batch attach each error to the DTO returning this id.
	 */
	String getInternalID();

}
