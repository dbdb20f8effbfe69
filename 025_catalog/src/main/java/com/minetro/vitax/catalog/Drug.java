package com.minetro.vitax.catalog;

public interface Drug extends CatalogEntry {

	/**
	 * Manufacturer and quantity are plain strings; quantity is not numeric here.
	 */
	public String getManufacturer();
	
	// TODO: actually, quantity is a Vaccination-specific value, not a drug specific value!
	public String getQuantity();
}
