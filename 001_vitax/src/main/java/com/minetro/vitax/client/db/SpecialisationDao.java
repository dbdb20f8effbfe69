/*
 * Binds CatalogEntryDao to Specialisation entities, adding nothing beyond passing the entity
 * class.
 */
package com.minetro.vitax.client.db;

import com.minetro.vitax.client.data.Specialisation;

import javax.persistence.EntityManager;

public class SpecialisationDao extends CatalogEntryDao<Specialisation> {

	public SpecialisationDao(EntityManager em) {
		super(em, Specialisation.class);
	}

}
