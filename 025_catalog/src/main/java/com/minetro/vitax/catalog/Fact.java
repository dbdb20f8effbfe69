package com.minetro.vitax.catalog;

import java.util.Collection;

/**
 * Reference to the corresponding Fact. A Fact defines a hazard, a disease or a occupational category.
 * 
 *
 */
public interface Fact extends CatalogEntry {

	/**
	 * A fact exposes hazards, diseases and professions as separate collections.
	 */
	public Collection<Hazard> getHazards();
	public Collection<Disease> getDiseases();
	public Collection<Profession> getProfessions();

}
