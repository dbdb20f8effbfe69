/*
 * Binds CatalogEntryDao to SpecialisationGroup entities, adding nothing beyond passing the entity
 * class.
 */
package com.minetro.vitax.client.db;

import com.minetro.vitax.client.data.SpecialisationGroup;

import javax.persistence.EntityManager;

public class SpecialisationGroupDao extends CatalogEntryDao<SpecialisationGroup> {

	public SpecialisationGroupDao(EntityManager em) {
		super(em, SpecialisationGroup.class);
	}

}
