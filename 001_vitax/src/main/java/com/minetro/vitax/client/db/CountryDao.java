/*
 * Looks up Country catalog entries in a single call through the generic catalog entry lookup.
 */
package com.minetro.vitax.client.db;

import com.minetro.vitax.client.data.Country;
import com.minetro.vitax.exceptions.ElementNotFoundException;

import javax.persistence.EntityManager;

public class CountryDao extends CatalogEntryDao<Country> {
	
	public CountryDao(EntityManager entityManager) {
        super(entityManager, Country.class);
    }

	/**
     * Finds an entry using it's identifier and the catalog Country.
     */
	public Country findByIdentifier(String name) throws ElementNotFoundException {
		// Matches on the Country code system. No match raises ElementNotFoundException.
		return super.findCatalogEntryByIdentifier(name, Catalogs.COUNTRY);
	}


}
