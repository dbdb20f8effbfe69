/*
 * Declares queries over medical catalogs: generic catalogs and entries, drugs, vaccines,
 * vaccinations and their types, diseases, hazards, professions, journey destinations and travel
 * types, questions, and news and media items. Many lookups come as overloads that take either a
 * UUID or the domain object or string key. Every single-element getter declares
 * ElementNotFoundException, and none of the collection queries declares a checked exception.
 * Time-dependent queries take a Calendar date.
 */
package com.minetro.vitax.information.api;

import com.minetro.vitax.catalog.Catalog;
import com.minetro.vitax.catalog.CatalogEntry;
import com.minetro.vitax.catalog.DefaultVaccination;
import com.minetro.vitax.catalog.Disease;
import com.minetro.vitax.catalog.Drug;
import com.minetro.vitax.catalog.Hazard;
import com.minetro.vitax.catalog.JourneyDestination;
import com.minetro.vitax.catalog.NewsItem;
import com.minetro.vitax.catalog.Profession;
import com.minetro.vitax.catalog.Question;
import com.minetro.vitax.catalog.QuestionGroup;
import com.minetro.vitax.catalog.QuestionTheme;
import com.minetro.vitax.catalog.SchemeVaccination;
import com.minetro.vitax.catalog.TravelType;
import com.minetro.vitax.catalog.Vaccination;
import com.minetro.vitax.catalog.VaccinationType;
import com.minetro.vitax.catalog.Vaccine;
import com.minetro.vitax.exceptions.ElementNotFoundException;
import com.minetro.vitax.inventory.dto.catalog.api.IGender;

import java.util.Calendar;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.UUID;

@Deprecated
public interface Immunization {

  Catalog getCatalog(UUID catalogId) throws ElementNotFoundException;
  
  /**
   * Alternative to the UUID lookup that identifies a catalog by its name and version strings.
   */
  Catalog getCatalog(String name, String version) throws ElementNotFoundException;
  
  Collection<CatalogEntry> getCatalogEntries(UUID catalogId);
  
  Collection<CatalogEntry> getCatalogEntries(Catalog catalog);
  
  /**
   * The four getCatalogEntry overloads combine a catalog given as a UUID or a Catalog with an
   * entry given as a UUID or a string key.
   */
  CatalogEntry getCatalogEntry(UUID catalogId, UUID entryId) throws ElementNotFoundException;
  
  CatalogEntry getCatalogEntry(UUID catalogId, String entryKey) throws ElementNotFoundException;
  
  CatalogEntry getCatalogEntry(Catalog catalog, UUID entryId) throws ElementNotFoundException;
  
  CatalogEntry getCatalogEntry(Catalog catalog, String entryKey) throws ElementNotFoundException;

  /**
   * Takes a Map<UUID, UUID> named suchtIds; getHazards uses the same parameter type and name, and
   * getProfession uses the same type as professionIds.
   */
  Collection<Disease> getDiseases(Map<UUID, UUID> suchtIds);
  
  Drug getDrug(UUID catalogId) throws ElementNotFoundException; 
  
  /**
   * Besides the PZN string it takes a Calendar date, as the other drug queries do.
   */
  Drug getDrugByPZN(String pzn, Calendar date) throws ElementNotFoundException;
  
  Collection<Drug> getDrugsByAtc(String atc, Calendar date);
  
  Collection<Drug> getDrugsByAtcAndName(String atc, String name, Calendar date);
  
  Collection<Drug> getDrugsByName(String name, Calendar date);
  
  @Deprecated
  Collection<Vaccination> getGenderVaccinations(final IGender gender);

  Collection<Hazard> getHazards(Map<UUID, UUID> suchtIds);

  Collection<JourneyDestination> getJourneyDestinations();
  
  /**
   * One of two overloads: this one takes destination and travel type objects, and the other takes
   * their UUIDs.
   */
  Collection<Vaccination> getJourneyDestinationVaccination(
      final JourneyDestination destination, final TravelType type);
  
  Collection<Vaccination> getJourneyDestinationVaccination(
      final UUID destinationId, final UUID typeId);
  
  Collection<Profession> getProfession(Map<UUID, UUID> professionIds);

  Vaccination getVaccination(UUID vaccinationId) throws ElementNotFoundException;
  
  Collection<Vaccination> getVaccinations(Calendar date);
  
  VaccinationType getVaccinationType(UUID vaccinationTypeId) throws ElementNotFoundException;
  
  Collection<VaccinationType> getVaccinationTypes(Calendar date);
  
  Vaccine getVaccine(UUID vaccineId) throws ElementNotFoundException;
  
  Collection<Vaccine> getVaccines(Calendar date);
  
  Collection<Vaccination> getDiseaseVaccinations(Collection<Disease> diseases);
  
  Collection<QuestionTheme> getQuestionThemes();

  /**
   * Varargs QuestionGroup parameter; passing no groups yields an empty array.
   */
  Collection<Question> getQuestions(QuestionGroup... groups);
  
  Question getQuestion(UUID questionId) throws ElementNotFoundException;
  
  Collection<Vaccination> getProfessionVaccinations(Collection<Profession> professions);
  
  /**
   * Takes the same Collection<Hazard> input as getHazardDisadvicedVaccinations below; the two
   * differ only in the operation named.
   */
  Collection<Vaccination> getHazardRecommendVaccinations(Collection<Hazard> hazards);

  Collection<Vaccination> getHazardDisadvicedVaccinations(Collection<Hazard> hazards);
  
  Collection<SchemeVaccination> getSchemeVaccinations(final Vaccination vaccination);
  
  Collection<TravelType> getTravelTypes();
  
  Collection<DefaultVaccination> getDefaultVaccinations(IGender gender);
  
  Collection<String> getKnownCategories();
  
  /**
   * getNews and getMedia share a signature of a maximum item count plus varargs categories.
   * getKnownCategories returns Collection<String>, the same element type as those categories.
   */
  List<NewsItem> getNews(int maxItems, String... categories);
  
  List<NewsItem> getMedia(int maxItems, String... categories);
}
