/*
 * Looks up ContactType catalog entries in a single call through the generic catalog entry lookup.
 */
package com.minetro.vitax.client.db;

import com.minetro.vitax.client.data.ContactType;
import com.minetro.vitax.exceptions.ElementNotFoundException;

import javax.persistence.EntityManager;

public class ContactTypeDao extends CatalogEntryDao<ContactType> {
	
	public ContactTypeDao(EntityManager entityManager) {
        super(entityManager, ContactType.class);
    }

	/**
     * Finds an entry using it's identifier and the catalog ContactType.
     */
	public ContactType findByIdentifier(String name) throws ElementNotFoundException {
		// A missing identifier surfaces as ElementNotFoundException from the shared lookup.
		return super.findCatalogEntryByIdentifier(name, Catalogs.CONTACT_TYPE);
	}


}
