package com.minetro.vitax.client.db;

import com.minetro.vitax.client.data.Gender;
import com.minetro.vitax.exceptions.ElementNotFoundException;

import javax.persistence.EntityManager;

/**
 * Data access object to access the table which contains all gender types.
 */
public class GenderDao extends CatalogEntryDao<Gender>
{
  /**
   * Creates an instance.
   *
   * @param entityManager The entity manager.
   */
  public GenderDao(EntityManager entityManager)
  {
    // Gender.class must be passed because the direct superclass is CatalogEntryDao, not Dao, so
    // the type argument cannot be read from it.
    super(entityManager, Gender.class);
  }

  /**
   * Searches for a gender with a specified identifier.
   *
   * @param identifier The identifier which should be searched for.
   * @return Returns the gender if found.
   * @throws ElementNotFoundException Raised if the gender cannot be found or
   * if multiple entries are found.
   */
  public Gender findByIdentifier(
    String identifier
  ) throws ElementNotFoundException
  {
    return findCatalogEntryByIdentifier(identifier, Catalogs.GENDER);
  }
}
