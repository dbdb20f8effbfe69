package com.minetro.vitax.client.db;

import com.minetro.vitax.client.data.InstitutionType;
import com.minetro.vitax.exceptions.ElementNotFoundException;

import javax.persistence.EntityManager;

/**
 * Data access object to access the table which contains all institution types.
 */
public class InstitutionTypeDao extends CatalogEntryDao<InstitutionType>
{
  /**
   * Creates an instance.
   *
   * @param entityManager The entity manager.
   */
  public InstitutionTypeDao(EntityManager entityManager)
  {
    // The class is passed explicitly. Dao infers the entity type only for direct subclasses, and
    // this class extends CatalogEntryDao.
    super(entityManager, InstitutionType.class);
  }

  /**
   * Searches for an instance of an institution type with a specified identifier.
   *
   * @param identifier The identifier which should be searched for.
   * @return Returns the institution type if found.
   * @throws ElementNotFoundException Raised if the institution type cannot be
   * found or if multiple entries are found.
   */
  public InstitutionType findByIdentifier(
    String identifier
  ) throws ElementNotFoundException
  {
    return findCatalogEntryByIdentifier(identifier, Catalogs.INSTITUTION_TYPE);
  }
}
