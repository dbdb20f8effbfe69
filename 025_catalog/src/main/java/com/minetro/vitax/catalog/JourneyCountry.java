package com.minetro.vitax.catalog;

import java.util.Collection;

/**
 * The JourneyCountry class represents a country for the travel mode of the vaccination scheduler.
 * Per DefCtry-elements one Country is described by this object.
 * 
 *
 */
public interface JourneyCountry extends CatalogEntry {
	
	/**
	 * Returns a collection containing all reasons for which different recommendations for vaccinations are available
	 * for a trip to the referenced country.
	 * @return collection of country vaccination recommendations
	 */
	public Collection<CountryVaccinationRecommendation> getCountryVaccinationRecommendations();
}
