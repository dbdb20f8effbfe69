package com.minetro.vitax.catalog;

/**
 * This class represents a group of professions that perform their activity under similar conditions.
 * For all professions in the referenced group exactly the same vaccination/vaccination categories are advised. A new ProfessionGroup
 * should be created if and only if there is a difference in the advised vaccination/vaccination categories
 * 
 *
 */
public interface ProfessionGroup extends CatalogEntry {

	
}
