package com.minetro.vitax.catalog;

import java.util.Collection;

/**
 * This class represents possible risk zones during travelling. 
 * 
 *
 */
public interface Hazard extends CatalogEntry {


	/**
	 * Returns all diseases for which the referenced hazard occurs.
	 * @return
	 */
	public Collection<Disease> getDiseases();


	/**
	 * Returns Collection of all notes.
	 * @return
	 */
	public Collection<Note> getNotes();


	/**
	 * @return Collection of vaccinations which are not advised according the referenced risk zone
	 */
	public Collection<Vaccination> getDisadvicedVaccinations();


	/**
	 * @return collection of vaccinations which are recommended according to the referenced risk zone
	 */
	public Collection<Vaccination> getRecommendedVaccinations();	
}
