package com.minetro.vitax.catalog;

/**
 * This object represents the possible fields of activity of different professions.
 * 
 *
 */
public interface ProfessionCategory extends CatalogEntry {

	
}
