package com.minetro.vitax.catalog;

/**
 * A TravelType object affiliates to exactly one DSO element, it is assigned in an DefVac-element.
 * 
 *
 */
public interface TravelType extends CatalogEntry {

	/**
	 * Unlike other catalog entries, this one is mutable through setType.
	 */
	public void setType(String typeId);
	
	public String getType();
}
