package com.minetro.vitax.client.db;

import com.minetro.vitax.client.data.InsurantStatus;
import com.minetro.vitax.exceptions.ElementNotFoundException;

import javax.persistence.EntityManager;

/**
 * Data access object for the insurant status entries.
 */
public class InsurantStatusDao extends CatalogEntryDao<InsurantStatus>
{
  /**
   * Creates a new instance.
   *
   * @param entityManager The entity manager.
   */
  public InsurantStatusDao(EntityManager entityManager)
  {
    // The class must be explicit. Dao infers the type only for direct subclasses, and this class
    // extends CatalogEntryDao.
    super(entityManager, InsurantStatus.class);
  }

  /**
   * Searches for an instance of a status with a specified identifier.
   *
   * @param identifier The identifier which should be searched for.
   * @return Returns the insurant status information if found.
   * @throws ElementNotFoundException Raised if the status cannot be found or
   * if multiple entries are found.
   */
  public InsurantStatus findByIdentifier(
    String identifier
  ) throws ElementNotFoundException
  {
    return findCatalogEntryByIdentifier(identifier, Catalogs.INSURANT_STATUS);
  }
}
