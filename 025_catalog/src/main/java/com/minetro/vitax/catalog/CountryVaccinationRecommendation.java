package com.minetro.vitax.catalog;

import java.util.Collection;

/**
 * CountryVaccinationRecommendation specifies a list of recommended vaccinations when travelling
 * to the country that is defined in the referenced JourneyCountry object. Additionally it furthermore
 * defines by an associated {@link TravelType} object whether the recommended vaccinations further depend
 * on the type of the journey.
 * 
 *
 */
public interface CountryVaccinationRecommendation extends CatalogEntry {

	/**
	 * Returns a collection containing all recommended vaccinations when travelling to the specific country
	 * with the specific reason of the trip.
	 * @return collection of recommended vaccinations
	 */
	public Collection<Vaccination> getVaccinationRecommendations();

	
	
	/**
	 * Returns the reason of the recommendations that are associated with this object.
	 * @return
	 */
	public TravelType getTravelType();
}
